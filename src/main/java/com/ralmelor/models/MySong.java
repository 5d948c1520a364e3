package com.ralmelor.models;

public class MySong {

    public String name;
    public String artist;
    public long duration;
    public String path;

    /**
     * Builds one tab-indented MySong element with values inserted as they are. A null field
     * becomes the text null.
     */
    public String parseMeToXML(){

        String song = "<MySong>\n" +
                "\t<name>" + name + "</name>\n" +
                "\t<artist>" + artist + "</artist>\n" +
                "\t<duration>" + String.valueOf(duration) + "</duration>\n" +
                "\t<path>" + path +"</path>\n" +
                "</MySong>";

        return song ;
    }
}
