/*
 * The contract for showing a medal bubble that the application registers.
 */
package com.fenlano.bumblebee.common.medal;

public interface MedalService {

    void showMedal(BumblebeeMedalModel model);
}
