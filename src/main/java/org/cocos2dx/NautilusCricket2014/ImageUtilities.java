/*
 * Keeps a file cache of images under the app's internal files folder, in "fbimages" for profile
 * pictures and "smallimages" otherwise, each saved as the given name plus ".jpg". cacheImage
 * checks for that file and only when it is absent calls downloadImage. downloadImage makes the
 * folder and runs an AsyncTask whose background step calls downLoadImageFromUrl. That method
 * fetches the image over HTTP, writes it, then decodes it and writes it again as PNG; a failure
 * deletes the file, so a later cacheImage tries again.
 */
package org.cocos2dx.NautilusCricket2014;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class ImageUtilities 
{

	Context mContext = null;
	public ImageUtilities(Context c)
	{
		mContext =c;	
	}
	
	void downloadImage(final String imageUrlString,final String fileName,final boolean isProfilePic)
	{
		String directoryString = isProfilePic?"fbimages":"smallimages";
		File directory = new File(mContext.getFilesDir()+File.separator+directoryString);
		if(!directory.exists())
		{
			Log.d("Check","Directory Not exist");
			// mkdir creates only this one level; the files folder above it belongs to the app.
			directory.mkdir();
			Log.d("Check","Directory Created");
		}
		ImageDownloader imageDownloader = new ImageDownloader(); 
		// Argument order must match doInBackground: URL, file name, folder.
		imageDownloader.execute(imageUrlString,fileName,directoryString);
	}
	void cacheImage(final String imageUrlString,final String fileName,final boolean isProfilePic)
	{
		File imageFile;
		if(isProfilePic)
		{
			// This path must equal the one downLoadImageFromUrl writes, or the cache check never
			// finds the file.
			imageFile = new File(mContext.getFilesDir()+File.separator+"fbimages"+File.separator+fileName+".jpg");
		}
		else
		{
			imageFile = new File(mContext.getFilesDir()+File.separator+"smallimages"+File.separator+fileName+".jpg");
		}
		if(!imageFile.exists())
		{
			Log.d("Check","Image Not Exist in cache");
			downloadImage(imageUrlString,fileName,isProfilePic);
		}
	}	

		/**
		 * Does blocking network and file I/O, so it must run off the UI thread. Every exception is
		 * caught and printed, and the file is removed, so the caller gets no failure signal.
		 */
		public void downLoadImageFromUrl(String imageUrl,String outputFileName, String directory) 
		{
			
			long mStartTime = System.currentTimeMillis();

			InputStream is = null;
			FileOutputStream fos = null;
			HttpURLConnection httpConn = null;
			File outputFile = null;

			try {
				URL url = new URL(imageUrl);

				URLConnection conn = url.openConnection();

				// Only HTTP and HTTPS connections pass; a file or ftp URL is rejected here.
				if (!(conn instanceof HttpURLConnection)) 
				{
					throw new IOException("Not an HTTP Connection");
				}

				httpConn = (HttpURLConnection) conn;

				httpConn.setAllowUserInteraction(false);
				httpConn.setInstanceFollowRedirects(true);
				httpConn.setRequestMethod("GET");
				httpConn.connect();

				int response = httpConn.getResponseCode();

				// Only status 200 is accepted; a 404 throws before outputFile is set, so nothing
				// is written or deleted.
				if (response == HttpURLConnection.HTTP_OK)
				{
					is = httpConn.getInputStream();
				}
				else
				{
					throw new IOException("Server answered " + response);
				}
			
				String imageFullPath = mContext.getFilesDir()+File.separator+directory+File.separator+outputFileName+".jpg";
				BufferedInputStream br = new BufferedInputStream(is);

				outputFile = new File(imageFullPath);

				fos = new FileOutputStream(outputFile);

				byte[] data = new byte[1024];

				int current = 0;
					
				while ((current = br.read(data)) != -1) 
				{
					fos.write(data, 0, current);
				}
				// Closed first so all bytes are on disk before decodeFile reads them back.
				fos.close();
				// Returns null if the bytes are not an image; compress then throws, and the catch
				// deletes the file.
				Bitmap formatedImg = BitmapFactory.decodeFile(imageFullPath);
				// The decoded image replaces the downloaded bytes.
				fos = new FileOutputStream(outputFile);
				// PNG is lossless, so the quality value 90 has no effect.
				formatedImg.compress(Bitmap.CompressFormat.PNG, 90, fos);
				Log.d("Check","output file = "+outputFile.toString());
				Log.d("Check","output file = "+imageFullPath);
				Log.d("Check","output file = "+mContext.getFilesDir());
				fos.close();
				is.close();
				br.close();
				// Decodes a second time only to log whether the saved file reads back.
				if(BitmapFactory.decodeFile(imageFullPath)!=null)
					Log.d("Check","image is not null");
				Log.d("Check","ImageDowloaded, Time taken to download :: "+(System.currentTimeMillis()-mStartTime));
			}

			catch (Exception e) {

				e.printStackTrace();
				// A partial or empty file would be taken as cached, so it goes.
				if (outputFile != null)
					outputFile.delete();
			}
			finally {
				// Closing streams already closed above does nothing, and close errors are ignored.
				try {
					if (fos != null) fos.close();
					if (is != null) is.close();
				} catch (IOException e) {
				}
				if (httpConn != null)
					httpConn.disconnect();
			}
		}

	
	//=======================AsnycTask Class=======================================================================
	
	  private class ImageDownloader extends AsyncTask< String, Integer, Void >{						


	        @Override
	        protected Void doInBackground(String... params) 
	        {   
	        	System.out.println("check iamge :: "+params[0]+", 1 = "+params[1]+", len = "+params.length);
	            downLoadImageFromUrl(params[0],params[1],params[2]);      
	            
	            return null;

	        }  
	    }  

}
