/*
 * A car actor that holds a silhouette name, a draggable flag that starts true and a list of
 * attached CarCorrect objects. It maps its name to a position among five fixed names.
 */
package com.welremex.carjigsaw;

import java.util.ArrayList;

public class Siluette extends CarActor {

    private ArrayList<CarCorrect> list = new ArrayList<CarCorrect>();
    private String siluetteName;
    public boolean dragable;

    public Siluette(String siluetteName) {


        this.siluetteName = siluetteName;

        dragable=true;
    }



    public String getSiluetteName() {
        return siluetteName;
    }


    /**
     * Linear search by name: "b13" returns 2, and any name not in the list returns -1.
     */
    public int getSiluetteIndex() {

        String[] siluetteNames= {"b11", "b12","b13", "b14", "b15"};

        for (int i = 0; i < siluetteNames.length; i++) {
            if (getSiluetteName().equals(siluetteNames[i])) {
                return i;
            }
        }
        return -1;
    }


    public void addToy(CarCorrect toy) {
        list.add(toy);
    }

}
