/*
 * Carries one of several payload combinations: three kinds of menu modifier lists, a list of
 * modifiers to add to an order, a message string and a data string. Each constructor fills only
 * its own fields and leaves the rest at their defaults, so a reader must know which constructor
 * built the object. Every list field starts as an empty ArrayList, while message and data start as
 * null. Getters and setters hand over the stored references themselves, so the caller and this
 * object share the same list.
 */
package com.lanvilor.app.Classes;

import com.lanvilor.app.List.AddModifiersOrderList;
import com.lanvilor.app.List.MenuModifierList;
import com.lanvilor.app.List.MenuModifierList1;
import com.lanvilor.app.List.MenuModifierList2;

import java.util.ArrayList;
import java.util.List;

public class MyEventMesClass {
    /**
     * Starting each list as empty means a getter for a list that no constructor filled returns an
     * empty list rather than null, unless null was later stored.
     */
    private List<MenuModifierList> list = new ArrayList<>();
    private List<MenuModifierList1> list1 = new ArrayList<>();
    private List<MenuModifierList2> list2 = new ArrayList<>();
    private List<AddModifiersOrderList> addlist = new ArrayList<>();
    private String message;
    private String data;

    /**
     * The int argument is ignored; only the caller's list reference replaces the default empty
     * list.
     */
    public MyEventMesClass(int i,List<AddModifiersOrderList> addlist) {
        this.addlist = addlist;

    }

    public List<AddModifiersOrderList> getAddlist() {
        return addlist;
    }

    public void setAddlist(List<AddModifiersOrderList> addlist) {
        this.addlist = addlist;
    }

    /**
     * Only data is set here; message stays null and all four lists stay empty.
     */
    public MyEventMesClass(String data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<MenuModifierList1> getList1() {
        return list1;
    }

    public void setList1(List<MenuModifierList1> list1) {
        this.list1 = list1;
    }

    public List<MenuModifierList2> getList2() {
        return list2;
    }

    public void setList2(List<MenuModifierList2> list2) {
        this.list2 = list2;
    }

    public List<MenuModifierList> getList() {
        return list;
    }

    public void setList(List<MenuModifierList> list) {
        this.list = list;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public MyEventMesClass(List<MenuModifierList> list) {
        this.list = list;
    }

    /**
     * Argument order picks the overload: a list followed by a message fills list1, while a message
     * followed by a list fills list2.
     */
    public MyEventMesClass(List<MenuModifierList1> list1, String message) {
        this.list1 = list1;
        this.message = message;

    }

    public MyEventMesClass(String message, List<MenuModifierList2> list2) {
        this.list2 = list2;
        this.message = message;

    }
}
