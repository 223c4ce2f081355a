package com.welremex.carjigsaw;

import java.util.ArrayList;

public class Siluette extends CarActor {

    private ArrayList<CarCorrect> list = new ArrayList<CarCorrect>();
    private String forceName;
    public boolean dragable;

    public Siluette(String forceName) {


        this.forceName = forceName;

        dragable=true;
    }



    public String getAnimalName() {
        return forceName;
    }


    /**
     * Gives the position of the name among b11 to b15, or -1 when it matches none of them.
     */
    public int getForceIndex() {

        String[] forceNames= {"b11", "b12","b13", "b14", "b15"};

        for (int i = 0; i < 5; i++) {
            if (getAnimalName().equals(forceNames[i])) {
                return i;
            }
        }
        return -1;
    }


    public void addAnimal(CarCorrect animal) {
        list.add(animal);
    }

}
