package com.app.rappelme.bo;

public class Country {

    public String name;
}
