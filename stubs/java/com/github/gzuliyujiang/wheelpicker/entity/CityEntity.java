// Small working replacement of AndroidPicker's wheel pickers, written from the app's calls: a city by name.
package com.github.gzuliyujiang.wheelpicker.entity;

public class CityEntity {
    private final String name;

    public CityEntity(String name) { this.name = name; }

    public String getName() { return name; }

    @Override
    public String toString() { return name; }
}
