/*
 * Stand-in for the Express Message web service that HTTPWebService and
 * ExpressMessage talk to. It keeps records in memory, each the decoded
 * fields of one /POST, and answers the verbs /POST, /GET, /GET_LIST,
 * /GET_QUANTITY, /EXISTS, /UPDATE, /DELETE, /INFO and /LIVE on localhost.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpressMessageWebService {
	private final List<Map<String, String>> records = new ArrayList<>();
	
	/**
	 * Starts the service on localhost; port 0 takes a free one.
	 */
	public static HttpServer start(int port) throws IOException {
		ExpressMessageWebService service = new ExpressMessageWebService();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", service::handle);
		server.start();
		return server;
	}
	
	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Express Message stand-in listening on http://localhost:" + server.getAddress().getPort() + "/expressmessage");
	}
	
	private void handle(HttpExchange exchange) throws IOException {
		String uri = exchange.getRequestURI().toString();
		String verb = uri.substring(uri.lastIndexOf('/') + 1);
		Map<String, String> fields = decode(exchange.getRequestBody());
		String reply = answer(verb, fields);
		
		if(reply == null){
			exchange.sendResponseHeaders(404, -1);
		}else{
			byte[] body = reply.getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream output = exchange.getResponseBody();
			output.write(body);
			output.close();
		}
		exchange.close();
	}
	
	private synchronized String answer(String verb, Map<String, String> fields) {
		List<Map<String, String>> matching = new ArrayList<>();
		for(Map<String, String> record : records){
			if(record.entrySet().containsAll(fields.entrySet())){
				matching.add(record);
			}
		}
		
		switch(verb){
			case "POST":
				return String.valueOf(!fields.isEmpty() && records.add(fields));
			case "GET":
				return matching.isEmpty() ? "{}" : new JSONObject(matching.get(matching.size() - 1)).toString();
			case "GET_LIST":
				return new JSONArray(matching).toString();
			case "GET_QUANTITY":
				return String.valueOf(matching.size());
			case "EXISTS":
				return String.valueOf(!matching.isEmpty());
			case "UPDATE":
				return String.valueOf(update(fields));
			case "DELETE":
				return String.valueOf(records.removeAll(matching));
			case "INFO":
				return new JSONObject().put("service", "Express Message stand-in").put("records", records.size()).toString();
			case "LIVE":
				return "true";
			default:
				return null;
		}
	}
	
	/**
	 * The first field picks the records; the other fields are set in them.
	 */
	private boolean update(Map<String, String> fields) {
		boolean updated = false;
		Iterator<Map.Entry<String, String>> iterator = fields.entrySet().iterator();
		if(!iterator.hasNext()){
			return false;
		}
		Map.Entry<String, String> key = iterator.next();
		iterator.remove();
		for(Map<String, String> record : records){
			if(key.getValue().equals(record.get(key.getKey()))){
				record.putAll(fields);
				updated = true;
			}
		}
		return updated;
	}
	
	private static Map<String, String> decode(InputStream input) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for(int read; (read = input.read(buffer)) != -1; ){
			bytes.write(buffer, 0, read);
		}
		Map<String, String> fields = new LinkedHashMap<>();
		for(String pair : bytes.toString("UTF-8").split("&")){
			if(!pair.isEmpty()){
				int equals = pair.indexOf('=');
				String name = equals < 0 ? pair : pair.substring(0, equals);
				String value = equals < 0 ? "" : pair.substring(equals + 1);
				fields.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
		}
		return fields;
	}
}
