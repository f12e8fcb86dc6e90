package com.lanvilor.app.Classes;

//Passing String data to Fragment
public interface FragmentCommunicator {

    void passDataToFragment(String textCode);
}
