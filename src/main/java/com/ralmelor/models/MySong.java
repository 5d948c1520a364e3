package com.ralmelor.models;

public class MySong {

    public String name;
    public String artist;
    public long duration;
    public String path;

    /**
     * Builds one tab-indented MySong element with '&' and '<' in the values escaped, so a title
     * such as "Rock & <Roll>" reads back as it was. A null field becomes the text null.
     */
    public String parseMeToXML(){

        return "<MySong>\n" +
                "\t<name>" + escape(name) + "</name>\n" +
                "\t<artist>" + escape(artist) + "</artist>\n" +
                "\t<duration>" + duration + "</duration>\n" +
                "\t<path>" + escape(path) +"</path>\n" +
                "</MySong>";
    }

    private static String escape(String value) {
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;");
    }
}
