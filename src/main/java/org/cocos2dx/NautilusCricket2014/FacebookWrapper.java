/*
 * Both loads run asynchronously on the active session through load, and their callbacks read the
 * Graph response as raw JSON and hand each user's id and picture field to cachePicture; a response
 * with no graph object is only logged.
 */
package org.cocos2dx.NautilusCricket2014;

import android.util.Log;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the signed-in player's profile and the friends' scores from Facebook and stores
 * their pictures, named by user id, with ImageUtilities: the profile picture in "fbimages",
 * the leaderboard's in "smallimages".
 */
public class FacebookWrapper
{
	static final String TAG = "FacebookWrapper";
	private static FacebookWrapper instance = null;

	/**
	 * Created on the first call and reused afterwards.
	 */
	public static FacebookWrapper getInstance()
	{
		if (instance == null)
			instance = new FacebookWrapper();
		return instance;
	}

	public void loadFBDetails()
	{
		load("me", new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				GraphObject graph = response.getGraphObject();
				if (graph == null) {
					Log.d(TAG, "profile not loaded: " + response);
					return;
				}
				JSONObject user = graph.getInnerJSONObject();
				Log.d(TAG, "profile: " + user.optString("name"));
				cachePicture(user, true);
			}
		});
	}

	public void loadLeaderboardDetails()
	{
		load("app/scores", new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				GraphObject graph = response.getGraphObject();
				if (graph == null) {
					Log.d(TAG, "leaderboard not loaded: " + response);
					return;
				}
				// Entries are walked in the order the response lists them; each one carries a user
				// object and a score.
				JSONArray scores = graph.getInnerJSONObject().optJSONArray("data");
				for (int i = 0; i < scores.length(); i++) {
					JSONObject entry = scores.optJSONObject(i);
					JSONObject user = entry.optJSONObject("user");
					Log.d(TAG, "leaderboard " + (i + 1) + ": " + user.optString("name") + " " + entry.optInt("score"));
					cachePicture(user, false);
				}
			}
		});
	}

	private void load(String graphPath, Request.Callback callback)
	{
		// Sends a GET on the graph path with no parameters; the callback runs when the response
		// arrives.
		new Request(Session.getActiveSession(), graphPath, null, HttpMethod.GET, callback).executeAsync();
	}

	private void cachePicture(JSONObject user, boolean isProfilePic)
	{
		// A new ImageUtilities is made for each picture; optString gives an empty string for a
		// missing picture or id.
		new ImageUtilities(NautilusCricket2014.getInstance())
				.cacheImage(user.optString("picture"), user.optString("id"), isProfilePic);
	}
}
