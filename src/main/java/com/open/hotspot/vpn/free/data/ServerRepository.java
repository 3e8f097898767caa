/*
 * Keeps the fetched VPN servers and the user's bookmarks in a SQLite database named servers.db.
 * replaceServers writes a fresh list, updateServerInfo later fills in city and coordinates per ip
 * and marks rows as located, and the getters read lists back through one shared query helper.
 * Every list query selects the COLUMNS fields in the same order, because the helper reads them by
 * position. The grouped queries add a MAX(quality) column after them, which the helper ignores.
 */
package com.open.hotspot.vpn.free.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.open.hotspot.vpn.free.api.model.ServerInfo;
import com.open.hotspot.vpn.free.model.Server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The servers LoaderActivity fetched, kept in SQLite, and the user's bookmarks. Bookmarks are kept
 * by host name in a table of their own, so they outlive a reload of the server list.
 */
public class ServerRepository extends SQLiteOpenHelper {

    /**
     * Order matters: query reads column 0 as the host name through column 9 as the config data, so
     * any change here must be mirrored there.
     */
    private static final String COLUMNS = "host_name, ip, country_long, country_short, city, lat, lon,"
            + " quality, type, config_data";

    public ServerRepository(Context context) {
        // Only the application context is handed on; version 1 is the schema onCreate builds.
        super(context.getApplicationContext(), "servers.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE servers (id INTEGER PRIMARY KEY AUTOINCREMENT, host_name TEXT, ip TEXT,"
                + " country_long TEXT, country_short TEXT, city TEXT, lat REAL, lon REAL,"
                + " quality INTEGER, type INTEGER, config_data TEXT, located INTEGER DEFAULT 0)");
        // host_name is the primary key, so a server can be bookmarked only once.
        db.execSQL("CREATE TABLE bookmarks (host_name TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Replaces the whole list in one transaction.
     */
    public void replaceServers(List<Server> servers) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // The delete and the inserts share the transaction, so a failure before
            // setTransactionSuccessful rolls back both and leaves the old list in place.
            db.delete("servers", null, null);
            for (Server server : servers) {
                ContentValues values = new ContentValues();
                values.put("host_name", server.getHostName());
                values.put("ip", server.getIp());
                values.put("country_long", server.getCountryLong());
                values.put("country_short", server.getCountryShort());
                values.put("city", server.getCity());
                values.put("quality", server.getQuality());
                values.put("type", server.getType());
                values.put("config_data", server.getConfigData());
                // lat, lon and located are not written, so new rows start with NULL coordinates
                // and located 0 until updateServerInfo answers for their ip.
                db.insert("servers", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public long getServerCount() {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM servers", null);
        try {
            // COUNT(*) returns one row; the 0 covers an empty cursor.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Every server this account can connect to: premium ones come without a config for a free
     * user.
     */
    public List<Server> getAllServers() {
        // A NULL config_data also fails this comparison in SQL, so such rows are left out as well.
        return query("SELECT " + COLUMNS + " FROM servers WHERE config_data != '' ORDER BY id");
    }

    /**
     * One server per country, the best one, for the country markers on the map.
     */
    public List<Server> getCountryServers() {
        // With a single MAX aggregate, SQLite takes the other columns from the row holding the
        // maximum, so each country yields its best-quality server; with ties, SQLite picks one of
        // the tied rows.
        return query("SELECT " + COLUMNS + ", MAX(quality) FROM servers GROUP BY country_short ORDER BY country_long");
    }

    /**
     * The servers whose position the IP-info service has given.
     */
    public List<Server> getMapServers() {
        // located is set only by updateServerInfo, so right after replaceServers this list is
        // empty.
        return query("SELECT " + COLUMNS + " FROM servers WHERE located = 1");
    }

    /**
     * One row per country that has free servers.
     */
    public List<Server> getFreeServers() {
        return query("SELECT " + COLUMNS + ", MAX(quality) FROM servers WHERE type = ? GROUP BY country_short"
                + " ORDER BY country_long", String.valueOf(ServerInfo.SERVER_TYPE_FREE));
    }

    /**
     * One row per country that has premium servers.
     */
    public List<Server> getFastServers() {
        return query("SELECT " + COLUMNS + ", MAX(quality) FROM servers WHERE type = ? GROUP BY country_short"
                + " ORDER BY country_long", String.valueOf(ServerInfo.SERVER_TYPE_PREMIUM));
    }

    /**
     * Best quality first; country is matched against the short country code.
     */
    public List<Server> getServers(String country, int type) {
        return query("SELECT " + COLUMNS + " FROM servers WHERE country_short = ? AND type = ?"
                + " ORDER BY quality DESC", country, String.valueOf(type));
    }

    /**
     * The server with this host name or, for null, the best free server.
     */
    public Server getServer(String hostName) {
        List<Server> servers = hostName == null
                ? query("SELECT " + COLUMNS + " FROM servers WHERE type = ? ORDER BY quality DESC LIMIT 1",
                        String.valueOf(ServerInfo.SERVER_TYPE_FREE))
                : query("SELECT " + COLUMNS + " FROM servers WHERE host_name = ?", hostName);
        // Null when no row matches, including when there is no free server at all.
        return servers.isEmpty() ? null : servers.get(0);
    }

    /**
     * Applies the IP-info answers (one object per queried ip: query, status, city, lat, lon) to the
     * given servers and to the stored rows. True when any server changed.
     */
    public boolean updateServerInfo(JSONArray answers, List<Server> servers) {
        boolean changed = false;
        SQLiteDatabase db = getWritableDatabase();
        for (int i = 0; i < answers.length(); i++) {
            JSONObject answer = answers.optJSONObject(i);
            // Skips holes in the array and answers whose status is not success, so their rows keep
            // located 0.
            if (answer == null || !"success".equals(answer.optString("status"))) {
                continue;
            }
            String ip = answer.optString("query");
            String city = answer.optString("city");
            double lat = answer.optDouble("lat");
            double lon = answer.optDouble("lon");
            // Walks all given servers, since several can share one ip. changed turns true only
            // when a value really differs, e.g. a server already at the same city, lat and lon
            // leaves it false.
            for (Server server : servers) {
                if (ip.equals(server.getIp()) && (!city.equals(server.getCity())
                        || lat != server.getLat() || lon != server.getLon())) {
                    server.setCity(city);
                    server.setLat(lat);
                    server.setLon(lon);
                    changed = true;
                }
            }
            ContentValues values = new ContentValues();
            values.put("city", city);
            values.put("lat", lat);
            values.put("lon", lon);
            values.put("located", 1);
            // The row update runs even when no in-memory server changed, so located becomes 1 for
            // every stored row with this ip.
            db.update("servers", values, "ip = ?", new String[]{ip});
        }
        return changed;
    }

    public void setBookmark(Server server, boolean bookmarked) {
        if (bookmarked) {
            ContentValues values = new ContentValues();
            values.put("host_name", server.getHostName());
            // CONFLICT_IGNORE turns bookmarking an already bookmarked server into a no-op instead
            // of an error.
            getWritableDatabase().insertWithOnConflict("bookmarks", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        } else {
            // Removing a bookmark that isn't there deletes nothing and raises no error.
            getWritableDatabase().delete("bookmarks", "host_name = ?", new String[]{server.getHostName()});
        }
    }

    public boolean isBookmarked(Server server) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT 1 FROM bookmarks WHERE host_name = ?",
                new String[]{server.getHostName()});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public List<Server> getBookmarkedServers() {
        // Bookmarks whose host no longer appears in servers are kept but not returned; they show
        // again once a reload brings that host back.
        return query("SELECT " + COLUMNS + " FROM servers WHERE host_name IN (SELECT host_name FROM bookmarks)"
                + " ORDER BY country_long");
    }

    private List<Server> query(String sql, String... args) {
        List<Server> servers = new ArrayList<>();
        // args fill the ? placeholders in order; with none, the varargs array is empty.
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                Server server = new Server();
                server.setHostName(cursor.getString(0));
                server.setIp(cursor.getString(1));
                server.setCountryLong(cursor.getString(2));
                server.setCountryShort(cursor.getString(3));
                server.setCity(cursor.getString(4));
                server.setLat(cursor.getDouble(5));
                server.setLon(cursor.getDouble(6));
                server.setQuality(cursor.getInt(7));
                server.setType(cursor.getInt(8));
                server.setConfigData(cursor.getString(9));
                servers.add(server);
            }
        } finally {
            cursor.close();
        }
        return servers;
    }
}
