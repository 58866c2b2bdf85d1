/*
 * Checks how a Form builds its request parameters: an empty string with no fields, otherwise
 * name=value pairs joined by & in the order they were added, with values URL-encoded.
 */
package br.mb.web.form;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FormTest {

    @Test
    public void parametersJoinFieldsWithAmpersand() {

        Form form = new Form("form1", "http://localhost/webservice", "POST");

        assertEquals("", form.getParametersFields());

        form.addField(new InputField("n1", "v1"));
        form.addField(new InputField("n2", "v2"));
        form.addField(new InputField("n3", "v3"));

        assertEquals("n1=v1&n2=v2&n3=v3", form.getParametersFields());

    }

    @Test
    public void addFieldEncodesValueAndReplacesSameNameIgnoringCase() {

        Form form = new Form("form1", "http://localhost/webservice", "POST");

        form.addField(new InputField("user", "a b&c"));

        assertEquals("user=a+b%26c", form.getParametersFields());

        form.addField(new InputField("User", "Bob"));

        // A second field whose name differs only in case replaces the value but keeps the first
        // spelling, user.
        assertEquals("user=Bob", form.getParametersFields());

    }

}
