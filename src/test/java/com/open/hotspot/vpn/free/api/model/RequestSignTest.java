/*
 * Checks the sign that the request builders compute. The location request is signed over all its
 * fields, including unset ones. The server request's sign is checked against one fixed value, with
 * the other fields kept as set.
 */
package com.open.hotspot.vpn.free.api.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RequestSignTest {

    @Test
    public void locationSignIsUpperCaseMd5OfAllFieldsInOrder() {
        LocationRequestBody body = LocationRequestBody.newBuilder().appName("A").appPackageName("p")
                .devType("d").dui("u").ip("i").language("en").timeZone("tz").userStatus(0).sign().build();
        assertEquals("D3F0849802627B003DC859537AA06736", body.sign);

        // Builds the sign with no field set, so unset fields still feed the digest rather than
        // being skipped or failing.
        LocationRequestBody unset = LocationRequestBody.newBuilder().sign().build();
        assertEquals("unset fields are signed as \"null\"", "9714C74486569AC9EADC3D43CA32C43E", unset.sign);
    }

    @Test
    public void serverSignLeavesIpAndProtocolOut() {
        ServerRequestBody body = ServerRequestBody.newBuilder().dui("a").firstRunDate("b").locale("c")
                .locationId(5).serverWanted("s").userStatus(1).ip("10.0.0.1").protocol(2).sign().build();
        // The expected value is a 32-character upper-case hex string, as the location case also
        // shows.
        assertEquals("B51292767F6EBD6F29834FDC125BD6A1", body.sign);
        // sign() must leave the fields it reads as they were, so locale still holds the value
        // given to the builder.
        assertEquals("c", body.locale);
    }
}
