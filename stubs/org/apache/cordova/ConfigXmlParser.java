// Stand-in for Apache Cordova's ConfigXmlParser (org.apache.cordova): reads the plug-ins (<feature>) of the app's res/xml/config.xml.
package org.apache.cordova;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

public class ConfigXmlParser {
    private static final String TAG = "ConfigXmlParser";

    private final ArrayList<PluginEntry> pluginEntries = new ArrayList<PluginEntry>(20);

    public ArrayList<PluginEntry> getPluginEntries() {
        return pluginEntries;
    }

    /** Reads res/xml/config.xml of the context's package; without one there is nothing to read. */
    public void parse(Context action) {
        int id = action.getResources().getIdentifier("config", "xml", action.getPackageName());
        if (id == 0) {
            Log.e(TAG, "res/xml/config.xml is missing!");
            return;
        }
        XmlResourceParser xml = action.getResources().getXml(id);
        try {
            String service = null;
            String pluginClass = null;
            boolean onload = false;
            int eventType = xml.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = xml.getName();
                    if ("feature".equals(name)) {
                        service = xml.getAttributeValue(null, "name");
                    } else if (service != null && "param".equals(name)) {
                        String paramName = xml.getAttributeValue(null, "name");
                        if ("android-package".equals(paramName)) {
                            pluginClass = xml.getAttributeValue(null, "value");
                        } else if ("onload".equals(paramName)) {
                            onload = "true".equals(xml.getAttributeValue(null, "value"));
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG && "feature".equals(xml.getName())) {
                    if (pluginClass != null) {
                        pluginEntries.add(new PluginEntry(service, pluginClass, onload));
                    }
                    service = null;
                    pluginClass = null;
                    onload = false;
                }
                eventType = xml.next();
            }
        } catch (Exception e) {
            Log.e(TAG, "Error reading config.xml", e);
        } finally {
            xml.close();
        }
    }
}
