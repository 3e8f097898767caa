/*
 * Exercises ServerRepository against a Robolectric application context, refilled with five servers
 * before each test. It covers the per-country lists for each type, the count of servers, lookup by
 * host, and location updates from ip-info answers. It also checks that bookmarks are kept across a
 * replaceServers reload. In the server(...) calls, the last two arguments act as the type (0 free,
 * 1 fast) and a rank where the higher number wins, as the expectations show.
 */
package com.open.hotspot.vpn.free.data;

import static com.open.hotspot.vpn.free.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.open.hotspot.vpn.free.model.Server;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServerRepositoryTest {

    /**
     * Built once per test instance, but fill() replaces its whole content before every test, so no
     * test depends on another's data.
     */
    private final ServerRepository repository = new ServerRepository(RuntimeEnvironment.getApplication());

    @Before
    public void fill() {
        // Of the five servers, three are US (two free, one fast), one is a free DE server and one
        // is a fast GB server.
        repository.replaceServers(Arrays.asList(
                server("us-1", "127.0.1.1", "US", "United States", 0, 2),
                server("us-2", "127.0.1.2", "US", "United States", 0, 3),
                server("us-p", "127.0.1.3", "US", "United States", 1, 3),
                server("de-1", "127.0.1.4", "DE", "Germany", 0, 1),
                server("gb-p", "127.0.1.5", "GB", "United Kingdom", 1, 2)));
    }

    @Test
    public void countryListsHaveOneRowPerCountryOfTheirType() {
        List<Server> free = repository.getFreeServers();
        // Free servers exist only in DE and US, so the free list has two rows, DE before US.
        assertEquals(2, free.size());
        assertEquals("DE", free.get(0).getCountryShort());
        // us-2 (rank 3) beats us-1 (rank 2), so it stands for the US row.
        assertEquals("the best of the country stands for it", "us-2", free.get(1).getHostName());

        List<Server> fast = repository.getFastServers();
        assertEquals(2, fast.size());
        assertEquals("GB", fast.get(0).getCountryShort());
        // Either type counts here, so DE, GB and US give three rows.
        assertEquals(3, repository.getCountryServers().size());
    }

    @Test
    public void eachCountryIsMarkedByItsBestServerOfEitherType() {
        // The DE free server (rank 3) outranks the DE fast one (rank 1), so de-1 marks Germany
        // even though a fast server is also present.
        repository.replaceServers(Arrays.asList(server("de-1", "127.0.1.4", "DE", "Germany", 0, 3),
                server("de-p", "127.0.1.8", "DE", "Germany", 1, 1), server("us-p", "127.0.1.3", "US", "United States", 1, 2)));
        List<Server> countries = repository.getCountryServers();
        assertEquals(2, countries.size());
        assertEquals("de-1", countries.get(0).getHostName());
        // US has only us-p here, so the fast server marks the country.
        assertEquals("us-p", countries.get(1).getHostName());
    }

    @Test
    public void serversOfACountryAndTypeComeBestFirst() {
        // Filters by both country and type: only us-2 and us-1 match, best first.
        List<Server> servers = repository.getServers("US", 0);
        assertEquals(2, servers.size());
        assertEquals("us-2", servers.get(0).getHostName());
        assertEquals(1, repository.getServers("US", 1).size());
        // The count covers every stored server of both types.
        assertEquals(5, repository.getServerCount());
    }

    @Test
    public void allServersAreTheConnectableOnes() {
        Server locked = server("jp-p", "127.0.1.6", "JP", "Japan", 1, 3);
        // An empty config marks a server that cannot be connected to, so getAllServers drops it.
        locked.setConfigData("");
        repository.replaceServers(Arrays.asList(server("jp-1", "127.0.1.7", "JP", "Japan", 0, 1), locked));
        List<Server> all = repository.getAllServers();
        assertEquals(1, all.size());
        assertEquals("jp-1", all.get(0).getHostName());
    }

    @Test
    public void serverByHostOrElseTheBestFreeOne() {
        assertEquals("gb-p", repository.getServer("gb-p").getHostName());
        // A null host falls back to the best free server: us-2 with rank 3, ahead of us-1 and
        // de-1.
        assertEquals("us-2", repository.getServer((String) null).getHostName());
        // An unknown host yields null, not a fallback.
        assertNull(repository.getServer("nowhere"));
    }

    @Test
    public void ipInfoAnswersLocateServersAndReportChanges() throws Exception {
        // Holds us-2 then us-1. The update below writes into these same objects.
        List<Server> shown = repository.getServers("US", 0);
        JSONArray answers = new JSONArray("[{\"query\":\"127.0.1.2\",\"status\":\"success\",\"city\":\"New York\","
                + "\"lat\":40.7,\"lon\":-74.0},{\"query\":\"127.0.1.1\",\"status\":\"fail\"},"
                + "{\"query\":\"127.0.1.5\",\"status\":\"success\",\"city\":\"London\",\"lat\":51.5,\"lon\":-0.1}]");
        assertTrue(repository.updateServerInfo(answers, shown));
        assertEquals("New York", shown.get(0).getCity());
        // The "fail" answer for us-1's ip leaves its city unset.
        assertNull(shown.get(1).getCity());

        List<Server> located = repository.getMapServers();
        assertEquals("a stored server not on show is located too", 2, located.size());
        assertEquals(40.7, located.get(0).getLat(), 0.001);
        // Applying identical data again alters no field, so the return value is false.
        assertFalse("the same answer again changes nothing", repository.updateServerInfo(answers, shown));
    }

    @Test
    public void bookmarksOutliveAReload() {
        repository.setBookmark(repository.getServer("de-1"), true);
        // Calls replaceServers again with the same servers, as a fresh download would.
        fill();
        assertTrue(repository.isBookmarked(repository.getServer("de-1")));
        assertEquals(1, repository.getBookmarkedServers().size());
        // Clearing the bookmark empties the bookmarked list.
        repository.setBookmark(repository.getServer("de-1"), false);
        assertTrue(repository.getBookmarkedServers().isEmpty());
    }
}
