/*
 * Exercises ExpressMessage with two addresses, a shop and a phone, that share one in-memory
 * service started on a free port for each test. A sender names the receiver's address in post. The
 * receiver reads the newest message sent to it with get or getJSON.
 */
package br.mb.web.expressmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stub.ExpressMessageWebService;

public class ExpressMessageTest {

    private HttpServer server;
    private ExpressMessage shop;
    private ExpressMessage phone;

    @Before
    public void startService() throws IOException {

        server = ExpressMessageWebService.start(0);
        String url = "http://localhost:" + server.getAddress().getPort() + "/expressmessage";
        shop = new ExpressMessage("shop--pizza", url);
        phone = new ExpressMessage("myCellPhone--pizza", url);

    }

    @After
    public void stopService() {

        server.stop(0);

    }

    @Test
    public void receiverGetsNewestMessageSentToIt() {

        assertTrue(shop.post("myCellPhone--pizza", "Order received", 0));
        assertTrue(shop.post("myCellPhone--pizza", "Order confirmed & paid", 0));
        assertTrue(phone.post("shop--pizza", "Thanks", 0));

        // Of the two messages sent to the phone, the later one comes back, with the shop as
        // sender. The phone's own post to the shop is not returned.
        JSONObject message = phone.getJSON(0);
        assertEquals("Order confirmed & paid", message.getString("dataContent"));
        assertEquals("shop--pizza", message.getString("senderAddress"));
        assertEquals(message.toString(), new JSONObject(phone.get(0)).toString());

    }

    @Test
    public void deleteAfterGetOrPostRemovesOnlyOwnMessages() {

        shop.post("myCellPhone--pizza", "Order confirmed", 0);

        phone.get(0);
        phone.post("shop--pizza", "Thanks", 0);
        // After the phone's get and post, delete leaves it with an empty JSON object, while the
        // shop still reads the phone's Thanks.
        assertTrue(phone.delete());
        assertEquals(0, phone.getJSON(0).length());
        assertEquals("Thanks", shop.getJSON(0).getString("dataContent"));

    }

    @Test
    public void isAliveAndGetInfoAnswer() {

        assertTrue(shop.post("myCellPhone--pizza", "Order confirmed"));

        assertTrue(shop.isAlive());
        assertEquals(1, shop.getInfo().getInt("records"));

        // Once the server is stopped, getInfo returns null rather than throwing.
        server.stop(0);
        assertNull(shop.getInfo());

    }

}
