package com.welremex.carjigsaw;

/**
 * A puzzle piece; its name a11 to a15 says which silhouette b11 to b15 it fits.
 */
public class CarCorrect extends CarActor {
    private String toyName;
    public boolean dragable = true;
    public float offsetX, offsetY, originalX, originalY;

    public CarCorrect(String toyName) {
        this.toyName = toyName;
    }

    /**
     * Gives the position of the name among a11 to a15, or -1 when it matches none of them.
     */
    public int getToyIndex() {
        String[] toyNames = {"a11", "a12", "a13", "a14", "a15"};

        for (int i = 0; i < toyNames.length; i++) {
            if (toyName.equals(toyNames[i])) {
                return i;
            }
        }
        return -1;
    }
}
