package br.mb.web.form;

/**
 * InputField is an object that represents an HTML input tag of a Form:
 * a name and its value, sent as the request parameter "name=value".
 */
public class InputField {

    private String name;
    private String value;

    public InputField(String name, String value) {

        this.name = name;
        this.value = value;

    }

    public String getName() {

        return this.name;

    }

    public void setValue(String value) {

        this.value = value;

    }

    public String getValue() {

        return this.value;

    }

    @Override
    public String toString() {

        return this.getName() + "=" + this.getValue();

    }

}
