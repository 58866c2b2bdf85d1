/*
 * Runs HTTPWebService against an in-memory service that is started on a free port before each test
 * and stopped after it, so no records carry over between tests. Every test builds one shared Form,
 * whose action and fields it changes between calls. The HTTPWebService is built once from that
 * Form, and each verb sends the Form's fields as they are at call time.
 */
package br.mb.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.mb.web.form.Form;
import br.mb.web.form.InputField;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stub.ExpressMessageWebService;

public class HTTPWebServiceTest {
	private HttpServer server;
	private Form form;
	private HTTPWebService webservice;
	
	@Before
	public void startService() throws IOException {
		server = ExpressMessageWebService.start(0);
		form = new Form("products", "http://localhost:" + server.getAddress().getPort() + "/products", "POST");
		webservice = new HTTPWebService(form);
	}
	
	@After
	public void stopService(){
		server.stop(0);
	}
	
	/**
	 * Takes names and values in alternating pairs, so it needs an even count. Clearing first keeps
	 * the previous request's fields out of this one, because addField only replaces a field with
	 * the same name.
	 */
	private void fields(String... namesAndValues){
		form.destroyFields();
		for(int i = 0; i < namesAndValues.length; i += 2){
			form.addField(new InputField(namesAndValues[i], namesAndValues[i + 1]));
		}
	}
	
	@Test
	public void postThenGetReadsTheRecordBack(){
		fields("id", "1", "name", "a b&c");
		assertTrue(webservice.post());
		assertTrue(webservice.getSuccessInConnection());
		
		fields("id", "1");
		// The name was posted with a space and an ampersand. It comes back unchanged, so the value
		// survives encoding on the way out and decoding in the service.
		assertEquals("a b&c", new JSONObject(webservice.get()).getString("name"));
		assertEquals("a b&c", webservice.getJSONObject().getString("name"));
	}
	
	@Test
	public void getJSONArrayAndGetQuantityListMatchingRecords(){
		fields("id", "1", "color", "red");
		webservice.post();
		fields("id", "2", "color", "blue");
		webservice.post();
		fields("id", "3", "color", "red");
		webservice.post();
		
		fields("color", "red");
		// Records 1 and 3 match color=red, so the count is 2. The list keeps the order in which
		// they were posted.
		assertEquals(2, webservice.getQuantity());
		JSONArray list = webservice.getJSONArray();
		assertEquals(2, list.length());
		assertEquals("1", list.getJSONObject(0).getString("id"));
		assertEquals("3", list.getJSONObject(1).getString("id"));
	}
	
	@Test
	public void updateSetsFieldsThatExistsFinds(){
		fields("id", "1", "name", "old");
		webservice.post();
		
		fields("id", "1", "name", "new");
		// The first field, id, picks the record, and name is overwritten. So afterwards
		// id=1,name=new exists, while name=old no longer matches anything.
		assertTrue(webservice.update());
		assertTrue(webservice.exists());
		fields("name", "old");
		assertFalse(webservice.exists());
	}
	
	@Test
	public void deleteRemovesMatchingRecords(){
		fields("id", "1");
		webservice.post();
		fields("id", "2");
		webservice.post();
		
		fields("id", "1");
		assertTrue(webservice.delete());
		// The first delete removed record 1, so nothing matches now and the reply is false.
		assertFalse(webservice.delete());
		// No fields match every record, so the quantity counts all that remain: 1 of the 2 posted.
		fields();
		assertEquals(1, webservice.getQuantity());
	}
	
	@Test
	public void isAliveAndGetInfoAnswer(){
		fields("id", "1");
		webservice.post();
		
		assertTrue(webservice.isAlive());
		assertEquals(1, new JSONObject(webservice.getInfo()).getInt("records"));
	}
	
	@Test
	public void failedConnectionIsReported() throws IOException {
		fields("id", "1");
		assertTrue(webservice.post());
		
		int port;
		// Binds port 0 to get a free port, then closes the socket, so most likely nothing listens
		// on that port and the next post cannot connect.
		try(ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())){
			port = socket.getLocalPort();
		}
		form.setAction("http://localhost:" + port + "/products");
		
		assertFalse(webservice.post());
		assertFalse(webservice.getSuccessInConnection());
		assertTrue(webservice.getMsgError().startsWith("Casting failed!"));
		assertTrue(webservice.getMsgError().endsWith("Connection failed!"));
		assertEquals("", webservice.get());
	}
}
