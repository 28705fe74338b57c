/*
 * Stand-in for the Facebook Graph server (not part of this project), answering Requests in-process
 * from the player and friends set up here and from what was posted: "me" is the player,
 * "me/feed" (POST, needs publish_actions; the same message twice in a row is refused as a
 * duplicate) keeps the post, "app/scores" lists the player's and the friends' scores, best first.
 * Picture addresses are on this machine: pictureBaseUrl (a setting, -Dfacebook.pictures=...) + id.
 */
package com.facebook;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.facebook.model.GraphObject;

public final class Graph {

	public static String pictureBaseUrl = System.getProperty("facebook.pictures", "http://127.0.0.1:8080/");

	/** The player first, then the friends: id, name, score. */
	public static String[][] people = {
		{ "100001", "Player", "1200" }, { "100002", "Rahul", "1500" }, { "100003", "Sam", "900" } };

	public static final List<Bundle> feed = new ArrayList<Bundle>();

	private Graph() {
	}

	static Response answer(Session session, String path, Bundle params, HttpMethod method) {
		try {
			if (session == null)
				return new Response(null, "An open session is required");
			if (method == HttpMethod.GET && path.equals("me"))
				return answer(user(people[0]));
			if (method == HttpMethod.GET && path.equals("app/scores")) {
				List<String[]> ranked = new ArrayList<String[]>(Arrays.asList(people));
				Collections.sort(ranked, new Comparator<String[]>() {
					@Override
					public int compare(String[] a, String[] b) {
						return Integer.parseInt(b[2]) - Integer.parseInt(a[2]);
					}
				});
				JSONArray data = new JSONArray();
				for (String[] person : ranked)
					data.put(new JSONObject().put("user", user(person)).put("score", Integer.parseInt(person[2])));
				return answer(new JSONObject().put("data", data));
			}
			if (method == HttpMethod.POST && path.equals("me/feed")) {
				if (!session.getPermissions().contains("publish_actions"))
					return new Response(null, "(#200) The user hasn't authorized the application to perform this action");
				String message = params.getString("message");
				if (!feed.isEmpty() && TextUtils.equals(message, feed.get(feed.size() - 1).getString("message")))
					return new Response(null, "(#506) Duplicate status message");
				feed.add(params);
				return answer(new JSONObject().put("id", people[0][0] + "_" + feed.size()));
			}
			return new Response(null, "Unknown path components: /" + path);
		} catch (JSONException e) {
			return new Response(null, e.getMessage());
		}
	}

	private static Response answer(JSONObject json) {
		return new Response(new GraphObject(json), null);
	}

	private static JSONObject user(String[] person) throws JSONException {
		return new JSONObject().put("id", person[0]).put("name", person[1])
				.put("picture", pictureBaseUrl + person[0] + "/picture");
	}
}
