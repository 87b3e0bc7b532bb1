/*
 * Plain data holder for one listed site, built by the fragments' parser with the no-arg
 * constructor and setters. ActorAdapter reads image, description and category for display, and the
 * click handlers read link. No field is checked or given a default, so any of them may be null.
 */
package com.priletia.onlineshopping.sites.fragments;

/**
 * Class file for JSON response.
 */
public class Actors {

    private String name;
    private String description;
    private String category;
    private String link;
    private String image;

    public Actors() {
    }

    public Actors(String name, String description, String category, String link, String image) {
        super();
        this.name = name;
        this.description = description;
        this.category = category;
        this.link = link;
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }
}
