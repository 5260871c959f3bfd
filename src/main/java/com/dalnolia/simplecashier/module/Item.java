package com.dalnolia.simplecashier.module;

/**
 * Value holder for one item: its stored fields, and how many of it a cart or a receipt line holds.
 * An imagePath of "default" marks an item with no picked image.
 */
public class Item {
    private int id, quantity;
    private String name, description, barcode, imagePath;
    private float price;

    public Item() {
    }

    public Item(int id, String name, float price, String description, String barcode, String imagePath) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.description = description;
        this.barcode = barcode;
        this.imagePath = imagePath;
    }

    /**
     * Copies every field, the quantity included.
     */
    public Item(Item item) {
        this(item.id, item.name, item.price, item.description, item.barcode, item.imagePath);
        this.quantity = item.quantity;
    }

    //setter
    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Adds one to the quantity, as each tap on the item in the grid does.
     */
    public void setQuantity() {
        quantity++;
    }

    public void setItemQuantity(int quantity) {
        this.quantity = quantity;
    }

    //getter
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public float getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getQuantity() {
        return quantity;
    }
}
