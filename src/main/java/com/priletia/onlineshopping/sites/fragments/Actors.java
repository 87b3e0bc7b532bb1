package com.priletia.onlineshopping.sites.fragments;

/**
 * Class file for JSON response.
 */
public class Actors {

    private String name;
    private String description;
    private String dob;
    private String country;
    private String image;

    public Actors() {
    }

    public Actors(String name, String description, String dob, String country, String image) {
        super();
        this.name = name;
        this.description = description;
        this.dob = dob;
        this.country = country;
        this.image = image;
    }

    public String getCountry() {
        return country;
    }

    public String getDescription() {
        return description;
    }

    public String getDob() {
        return dob;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }
}
