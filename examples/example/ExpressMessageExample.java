package example;

import br.mb.web.HTTPWebService;
import br.mb.web.expressmessage.ExpressMessage;
import br.mb.web.form.Form;
import br.mb.web.form.InputField;

import org.json.JSONObject;

/**
 * A pizza shop confirms an order to a cell phone through an Express Message
 * web service, then an order is posted and listed with a Form of its own.
 *
 * The argument is the service's URL, http://localhost:8080/expressmessage by default.
 */
public class ExpressMessageExample {

    public static void main(String[] args) {

        String serviceURL = args.length > 0 ? args[0] : "http://localhost:8080/expressmessage";

        ExpressMessage shop = new ExpressMessage("shop--pizza", serviceURL);
        ExpressMessage phone = new ExpressMessage("myCellPhone--pizza", serviceURL);

        shop.post("myCellPhone--pizza", "Order confirmed");

        JSONObject message = phone.getJSON();
        System.out.println("The phone reads: " + message.getString("dataContent"));
        phone.delete();

        System.out.println("Service alive: " + phone.isAlive());
        System.out.println("Service info: " + phone.getInfo());

        Form form = new Form("orders", serviceURL, "POST");
        form.addField(new InputField("pizza", "Margherita"));
        form.addField(new InputField("size", "large"));

        HTTPWebService webservice = new HTTPWebService(form);
        webservice.post();
        System.out.println("Orders: " + webservice.getJSONArray());

    }

}
