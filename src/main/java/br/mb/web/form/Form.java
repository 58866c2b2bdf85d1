/*
 * Holds a form's name, target action, HTTP method, charset and encode flag, together with an
 * ordered list of InputField entries matched by name without regard to case. addField URL-encodes
 * each value with the form's charset when encoding is on. It then either overwrites the value of
 * an existing field of the same name or appends the field. getParametersFields joins the fields
 * into an ampersand-separated parameter string, while getFields and toString give a readable dump.
 */
package br.mb.web.form;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Form is an object that represents the HTML Form
 *
 * This object stores several InputField elements.
 *
 * The HTML tags in a Form object are represented by objects InputField.
 *
 * Example:
 * 
 * String selectIdentifier = "username";
 *
 * String selectValue = "Alice";
 *
 * InputField username = new InputField(selectIdentifier, selectValue);
 *
 * Form f1 = new Form("form1", "http://localhost/webservice.php?", "GET");
 *
 * f1.addField(username);
 *
 * 
 */
public class Form {

    private String name;
    private String action;
    private String method;
    private String charset;
    private boolean encode;

    /**
     * Kept in insertion order; since addField replaces instead of appending when a name already
     * exists, names added through it stay unique ignoring case.
     */
    private List<InputField> fields;

    public Form() {

        this.name = "Form";
        this.action = "";
        this.method = "GET";
        this.charset = "UTF-8";
        // With no arguments the form uses GET, an empty action, UTF-8 and encoding switched on.
        this.encode = true;

        this.fields = new ArrayList<>();

    }

    public Form(String name, String action, String method) {

        this.name = name;
        this.action = action;
        this.method = method;
        this.charset = "UTF-8";
        this.encode = true;

        this.fields = new ArrayList<>();

    }

    public Form(String name, String action, String method, String charset, boolean encode) {

        this.name = name;
        this.action = action;
        this.method = method;
        this.charset = charset;
        this.encode = encode;

        this.fields = new ArrayList<>();

    }

    public void setName(String name) {

        this.name = name;

    }

    public String getName() {

        return this.name;

    }

    public void setAction(String action) {

        this.action = action;

    }

    public String getAction() {

        return this.action;
    }

    public void setMethod(String method) {

        this.method = method;

    }

    public String getMethod() {

        return this.method;

    }

    public void setCharset(String charset) {

        this.charset = charset;

    }

    public String getCharset() {

        return this.charset;

    }

    public void setEncode(boolean encode) {

        this.encode = encode;

    }

    public boolean getEncode() {

        return this.encode;

    }

    /**
     * Check if there is an InputField element in this form
     */
    public boolean exist(InputField field) {

        boolean find = false;

        for (int i = 0; i < this.fields.size(); i++) {

            // Matching ignores case, so "Name" and "name" count as the same field.
            if (field.getName().equalsIgnoreCase(this.fields.get(i).getName())) {

                find = true;
                break;

            }

        }

        return find;

    }

    /**
     * Find an InputField and exchange your value if this one exists
     */
    public boolean replaceValue(InputField field) {

        boolean success = false;

        for (int i = 0; i < this.fields.size(); i++) {

            if (field.getName().equalsIgnoreCase(this.fields.get(i).getName())) {

                // Only the first match takes the new value; the passed InputField itself is not
                // stored, so its position in the list never changes.
                this.fields.get(i).setValue(field.getValue());
                success = true;
                break;

            }

        }

        return success;

    }

    /**
     * Add a new InputField on this form
     */
    public void addField(InputField field) {

        // The value is encoded on the caller's own InputField object, before the lookup, so a
        // value that replaces an existing one is stored already encoded.
        if (this.getEncode()) {

            try {

                field.setValue(URLEncoder.encode(field.getValue(), this.getCharset()));

            } catch (Exception e) {

                // When encoding fails the value keeps its unencoded text, and the field is still
                // added or replaced below.
                System.err.println("Encoding not supported: " + e.getMessage() + "\n");
                e.printStackTrace();

            }

        }

        // Reusing a name overwrites the stored value in place and keeps that field's original
        // position in the list.
        boolean success = this.replaceValue(field);

        if (!success) {

            this.fields.add(field);

        }

    }

    /**
     * Delete a InputField element in this form
     */
    public void removeField(InputField field) {

        for (int i = 0; i < this.fields.size(); i++) {

            if (field.getName().equalsIgnoreCase(this.fields.get(i).getName())) {

                this.fields.remove(i);

            }

        }

    }

    /**
     * Delete a InputField element in this form by name (String)
     */
    public void removeFieldByName(String fieldName) {

        for (int i = 0; i < this.fields.size(); i++) {

            if (fieldName.equalsIgnoreCase(this.fields.get(i).getName())) {

                this.fields.remove(i);

            }

        }

    }

    public void destroyFields() {

        // Dropping the old list empties the form but keeps name, action, method, charset and
        // encode settings.
        this.fields = new ArrayList<InputField>();

    }

    public String getFields() {

        String fields = "";

        for (InputField field : this.fields) {

            fields += field + "\n";

        }

        return fields;

    }

    public String getParametersFields() {

        String fields = "";
        int count = 1;

        for (InputField field : this.fields) {

            // An ampersand follows every field except the last: with two fields, count 1 is at
            // most 1 so the first gets "&", count 2 does not, giving "first&second"; an empty form
            // yields "".
            if (count <= (this.fields.size() - 1)) {

                fields += field + "&";
            } else {

                fields += field;

            }

            count++;

        }

        return fields;

    }
    
    @Override
    public Object clone() {
        
        // Built with the five-argument constructor, so the copy shares the settings but starts
        // with an empty field list.
        return new Form(this.getName(), this.getAction(), this.getMethod(), this.getCharset(), this.getEncode());
        
    }

    @Override
    public String toString() {

        return "Name: " + this.getName() + "\nAction: " + this.getAction() + "\nMethod: " + this.getMethod() + "\nCharset: " + this.getCharset() + "\nEncode: " + this.getEncode() + "\n"
                + "\n--------------------------------\n"
                + "InputFields: \n\n" + this.getFields();

    }

}
