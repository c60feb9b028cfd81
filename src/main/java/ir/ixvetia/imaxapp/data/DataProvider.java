/*
 * Reads the home once, when the instance is made, and hands the same Home object to every caller.
 * getInstance builds a new instance only when there is none yet or the application context
 * differs. Loading uses a Gson whose appliance adapter picks each appliance's class from its type
 * field.
 */
package ir.ixvetia.imaxapp.data;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import ir.ixvetia.imaxapp.model.Home;
import ir.ixvetia.imaxapp.model.appliances.Appliance;

/**
 * Holds the home: its rooms and their appliances. The controller device is the source of this
 * data; here it is read from the file home.json in the app's files folder, and with no file the
 * home is empty.
 */
public class DataProvider {
    public static final String HOME_FILE = "home.json";
    private static final String APPLIANCES_PACKAGE = "ir.ixvetia.imaxapp.model.appliances.";
    private static DataProvider sInstance;

    private final Context mContext;
    /**
     * Loaded in the constructor and final, so later changes to the file are seen only by a new
     * instance.
     */
    private final Home mHome;

    private DataProvider(Context context) {
        mContext = context;
        mHome = loadHome(new File(context.getFilesDir(), HOME_FILE));
    }

    /**
     * The one instance of the application that the context belongs to.
     */
    public static synchronized DataProvider getInstance(Context context) {
        Context app = context.getApplicationContext();
        // The application context is kept rather than the one passed in, so the singleton does not
        // hold on to an activity.
        if (sInstance == null || sInstance.mContext != app)
            sInstance = new DataProvider(app);
        return sInstance;
    }

    public Home getHome() {
        return mHome;
    }

    private static Home loadHome(File file) {
        if (!file.exists())
            return new Home();
        // Each appliance's "type" field names its class, so it loads as that class.
        Gson gson = new GsonBuilder().registerTypeAdapter(Appliance.class,
                (JsonDeserializer<Appliance>) (json, type, context) -> {
                    // The type text is appended to the package prefix, so it must be the exact
                    // simple name of a class in that package.
                    String name = json.getAsJsonObject().get("type").getAsString();
                    try {
                        // Deserialising with the concrete class does not come back to this
                        // adapter, which is registered for Appliance itself.
                        return context.deserialize(json, Class.forName(APPLIANCES_PACKAGE + name));
                    } catch (ClassNotFoundException e) {
                        throw new JsonParseException("Unknown appliance type " + name, e);
                    }
                }).create();
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            // Read errors are rethrown unchecked, so getInstance fails instead of returning an
            // empty home.
            return gson.fromJson(reader, Home.class);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }
}
