package br.mb.web.expressmessage;

import br.mb.utils.TypeValidator;
import br.mb.web.HTTPWebService;
import br.mb.web.form.Form;
import br.mb.web.form.InputField;

import org.json.JSONObject;

/**
 * The ExpressMessage for Java/Android<br><br><br>
 *  
 * Create a local address and use it to send and receive data between
 * your devices through an Express Message web service.<br><br><br>
 * 
 * <b>Example:</b><br><br>
 * 
 * To create a local address of ExpressMessage simply initialize an object that represents it:
 *
 * <pre><code>ExpressMessage em = new ExpressMessage("Local-Address", "http://service.example/expressmessage");</code></pre>
 *
 *<br><b>Note:</b><br>
 * You can put two hyphens (--) between the words to help you remember the address of the local device. 
 * If you order a pizza from your cell phone, for example, you can create a personalized address to receive confirmation of your order. 
 * The address can be like this: myCellPhone--pizza
 *
 *<br>
 * The object constructor has two parameters:<br>
 *  - the first is your address;<br>
 *  - the second is the URL of the service.
 *
 *<br>
 * To send data to the destination address, for example, you can use the post method:<br><br>
 *
 * <pre><code>em.post("receiverAddress", "Data!");</code></pre>
 * 
 */
public class ExpressMessage {

    private String localAddress;
    private Form form;

    public ExpressMessage(String localAddress, String serviceURL) {
        this.localAddress = localAddress;
        // Values added to this form are URL-encoded in UTF-8 as they are stored, so callers pass
        // raw text.
        this.form = new Form("formExpressMessage", serviceURL, "POST", "UTF-8", true);
    }
    
    public ExpressMessage(String localAddress, String serviceURL, String method) {
        
        this.localAddress = localAddress;
        this.form = new Form("formExpressMessage", serviceURL, method, "UTF-8", true);
        
    }

    public void setLocalAddress(String localAddress) {

        this.localAddress = localAddress;

    }

    public String getLocalAddress() {

        return this.localAddress;

    }

    /**
     * Sends whatever fields the last call left on the shared form, because this method does not
     * clear it first.
     */
    public JSONObject getInfo() {
        
        JSONObject json = null;
        
        HTTPWebService webservice = new HTTPWebService(this.form, 1000);
        
        String info = webservice.getInfo();
        
        // Returns null when the response is not a JSON object, as getJSON does.
        if(new TypeValidator().typeEvaluate("jsonObject", info)) json = new JSONObject(info);
        
        return json;
        
    }
    
    public boolean post(String receiverAddress, String dataContent) {

        // The one form is reused by every call on this object, so fields from an earlier get or
        // post must be cleared before the new request is built.
        this.form.destroyFields();

        // The sender is read at call time, so a setLocalAddress call applies to the next post.
        this.form.addField(new InputField("senderAddress", this.getLocalAddress()));
        this.form.addField(new InputField("receiverAddress", receiverAddress));
        this.form.addField(new InputField("dataContent", dataContent));

        HTTPWebService webservice = new HTTPWebService(this.form, 1000);

        return webservice.post();

    }

    public boolean post(String receiverAddress, String dataContent, int timeout) {

        int timeoutValue = 1000;
        
        // A negative timeout falls back to the default of 1000, while 0 is passed through
        // unchanged.
        if(timeout >= 0) timeoutValue = timeout;

        this.form.destroyFields();

        this.form.addField(new InputField("senderAddress", this.getLocalAddress()));
        this.form.addField(new InputField("receiverAddress", receiverAddress));
        this.form.addField(new InputField("dataContent", dataContent));

        HTTPWebService webservice = new HTTPWebService(this.form, timeoutValue);

        return webservice.post();

    }

    public JSONObject getJSON() {

        this.form.destroyFields();

        // Querying with this device's own address as receiver fetches what others sent to it.
        this.form.addField(new InputField("receiverAddress", this.getLocalAddress()));

        HTTPWebService webservice = new HTTPWebService(this.form, 1000);

        return webservice.getJSONObject();

    }
    
    public JSONObject getJSON(int timeout) {

        int timeoutValue = 1000;
        
        if(timeout >= 0) timeoutValue = timeout;
        
        this.form.destroyFields();

        this.form.addField(new InputField("receiverAddress", this.getLocalAddress()));

        HTTPWebService webservice = new HTTPWebService(this.form, timeoutValue);

        return webservice.getJSONObject();

    }
    
    public String get() {

        this.form.destroyFields();

        this.form.addField(new InputField("receiverAddress", this.getLocalAddress()));

        HTTPWebService webservice = new HTTPWebService(this.form, 1000);

        return webservice.get();

    }

    public String get(int timeout) {

        int timeoutValue = 1000;
        
        if(timeout >= 0) timeoutValue = timeout;
        
        this.form.destroyFields();

        this.form.addField(new InputField("receiverAddress", this.getLocalAddress()));

        HTTPWebService webservice = new HTTPWebService(this.form, timeoutValue);

        return webservice.get();

    }

    /**
     * Deletes the messages sent to this device's own address.
     */
    public boolean delete() {

        this.form.destroyFields();

        this.form.addField(new InputField("receiverAddress", this.getLocalAddress()));

        HTTPWebService webservice = new HTTPWebService(this.form, 1000);

        return webservice.delete();

    }

    public boolean isAlive() {

        HTTPWebService webservice = new HTTPWebService(this.form, 1000);

        return webservice.isAlive();

    }

}
