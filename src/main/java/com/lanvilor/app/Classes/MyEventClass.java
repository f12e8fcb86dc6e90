/*
 * Event object that carries a data string, a modifier list with a message, or a list of modifiers
 * to add, depending on which constructor built it.
 */
package com.lanvilor.app.Classes;

import com.lanvilor.app.List.AddModifiersOrderList;
import com.lanvilor.app.List.MenuModifierList;
import com.lanvilor.app.List.MenuModifierList2;

import java.util.ArrayList;
import java.util.List;

public class MyEventClass {
    /**
     * The lists start empty, so the getters return an empty list rather than null unless a
     * constructor or setter passed null.
     */
    private List<MenuModifierList> list = new ArrayList<>();
    private List<MenuModifierList2> list2 = new ArrayList<>();
    private List<AddModifiersOrderList> addlist = new ArrayList<>();

    /**
     * data is set only by the one-string constructor and message only by the list constructor, or
     * by the setters; otherwise both stay null.
     */
    private String data;
    private String message;


    public MyEventClass(String data) {
        this.data = data;
    }
    public MyEventClass( List<MenuModifierList> list,String message) {
        this.list = list;
        this.message = message;
    }
    public MyEventClass(int pos,List<AddModifiersOrderList> addlist) {
        this.addlist = addlist;
    }

    public List<AddModifiersOrderList> getAddlist() {
        return addlist;
    }

    public void setAddlist(List<AddModifiersOrderList> addlist) {
        this.addlist = addlist;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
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
}
