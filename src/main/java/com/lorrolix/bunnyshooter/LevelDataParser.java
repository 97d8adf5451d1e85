/*
 * Reads the game's level data from a single line of JSON, taken either from the app's assets or
 * from a URL, into a list of worlds, each holding levels and their elements. Keys are picked by
 * their position in each object's names() rather than by name, so the parse depends on that order.
 * getWorld and getLevel read the list, so parseJson must have succeeded before they are called;
 * until then the list is null.
 */
package com.lorrolix.bunnyshooter;

import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.lorrolix.LevelJSON;
import com.lorrolix.WorldJSON;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LevelDataParser
{

    List<WorldJSON> mBunnyShooterWorld;

    public WorldJSON getWorld(int id) {
        return mBunnyShooterWorld.get(id);
    }

    /**
     * Always reads from the first world; id is the level's index within it.
     */
    public LevelJSON getLevel (int id) {
        return mBunnyShooterWorld.get(0).levels.get(id);
    }

    public void parseJson(String jsonString) throws JSONException
    {
        // Each call replaces the worlds once the text reads as JSON. If an exception is thrown part
        // way after that, only the worlds parsed so far remain.
        JSONObject jsonObj = new JSONObject(jsonString);
        mBunnyShooterWorld = new ArrayList<>();
        JSONArray keys = jsonObj.names();
        // The first key of the top-level object holds the array of worlds.
        JSONArray worldsPack = jsonObj.getJSONArray(keys.getString(0));

        for (int w=0; w<worldsPack.length(); w++)
        {
            // read world
            JSONObject worldObj = worldsPack.getJSONObject(w);

            JSONArray worldKeys = worldObj.names();


            WorldJSON bunnyShooterWorld = new WorldJSON();

            // The second key is the world name and the first key is its levels array.
            String worldName = worldObj.getString(worldKeys.getString(1));

            bunnyShooterWorld.worldName = worldName;

            JSONArray worldLevels = worldObj.getJSONArray(worldKeys.getString(0));

            for (int l=0; l<worldLevels.length(); l++)
            {
                // read level
                JSONObject levelObj = worldLevels.getJSONObject(l);
                // Level keys are used by position: key 0 holds the element data, 1 the arrows, 2
                // the name and 3 a two-number size [x, y].
                JSONArray levelKeys = levelObj.names();



                // level properties
                JSONArray arrows_data = levelObj.getJSONArray(levelKeys.getString(1));
                String levelName = levelObj.getString(levelKeys.getString(2));
                JSONArray size = levelObj.getJSONArray(levelKeys.getString(3));

                LevelJSON bunnyLevel = new LevelJSON();
                bunnyLevel.setIndex(l);
                bunnyLevel.setParentWorld(w);
                bunnyLevel.name = levelName;
                bunnyLevel.sizeX = (float) size.getDouble(0);
                bunnyLevel.sizeY = (float) size.getDouble(1);
                for (int a=0; a<arrows_data.length(); a++) {
                    bunnyLevel.arrows.add(arrows_data.getString(a));
                }


                JSONArray levelData = levelObj.getJSONArray(levelKeys.getString(0));

                for (int i=0; i<levelData.length(); i++) {
                    // Each element is an array of name, x and y, then rotation and zoom; a polygon
                    // adds a sixth entry listing its [x, y] points.
                    JSONArray object = levelData.getJSONArray(i);
                    LevelElements element = new LevelElements();

                    element.objName = object.getString(0);

                    element.posX = (float) object.getDouble(1);
                    element.posY = (float) object.getDouble(2);
                    // A rope's array stops after x and y, which hold the indexes of the objects it
                    // joins, so it gets rotation 0 and zoom 1.
                    if (element.objName.equals("rope")) {
                        element.rotation = 0;
                        element.zoom = 1;
                    } else {
                        element.rotation = (float) object.getDouble(3);
                        element.zoom = (float) object.getDouble(4);
                    }

                    if (element.objName.equals("polygon")) {
                        JSONArray polygon = object.getJSONArray(5);

                        for (int v=0; v<polygon.length(); v++) {
                            JSONArray vect = polygon.getJSONArray(v);
                            PolygonData data = new PolygonData();
                            data.x = (float) vect.getDouble(0);
                            data.y = (float) vect.getDouble(1);
                            element.polygon.add(data);
                        }
                    }

                    bunnyLevel.elements.add(element);
                }

                bunnyShooterWorld.levels.add(bunnyLevel);
            }

            mBunnyShooterWorld.add(bunnyShooterWorld);
        }
    }

    /**
     * Downloads and parses on the AsyncTask threads. The read happens in the background, and
     * parsing happens on the UI thread. A failed download keeps the worlds the parser had.
     */
    public class QueryJSONStringFromCloudTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String ret = null;

            try {
                final URL url = new URL(params[0]);

                final InputStream is = url.openStream();

                try (BufferedReader rd = new BufferedReader(new InputStreamReader(is))) {
                    // Only the first line is read, so the JSON must be on one line; any failure
                    // returns null.
                    ret = rd.readLine();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return ret;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            try {
                if (jsonString != null)
                    LevelDataParser.this.parseJson(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void parseJsonFromFile(final String filePath) throws IOException, JSONException
    {
        BufferedReader reader = null;

        // Needs Util.context to be set.
        final AssetManager assetManager = Util.context.getAssets();
        try {

            final InputStream inputStream = assetManager.open(filePath);

            reader = new BufferedReader(new InputStreamReader(inputStream));

            // Any exception from opening, reading or parsing is printed and swallowed here.
            parseJson(reader.readLine());

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Blocking counterpart of the task: it opens the URL, reads the first line and parses it on
     * the calling thread, and unlike the task it passes errors to the caller.
     */
    public void QueryJSONStringFromCloud(final String urlStr) throws IOException, JSONException {

        final URL url = new URL(urlStr);

        final InputStream is = url.openStream();
        String jsonString = null;
        try (BufferedReader rd = new BufferedReader(new InputStreamReader(is))) {
            jsonString = rd.readLine();
        }
        parseJson(jsonString);
    }
}
