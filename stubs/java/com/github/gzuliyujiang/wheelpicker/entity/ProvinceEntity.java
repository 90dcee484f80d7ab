// Small working replacement of AndroidPicker's wheel pickers, written from the app's calls: a province by name.
package com.github.gzuliyujiang.wheelpicker.entity;

public class ProvinceEntity {
    private final String name;

    public ProvinceEntity(String name) { this.name = name; }

    public String getName() { return name; }

    @Override
    public String toString() { return name; }
}
