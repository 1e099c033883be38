// Stand-in for the ad SDK, which no registry serves.
package com.miui.zeus.mimo.sdk.ad;

public interface IAdWorker {
    void loadAndShow(String positionId) throws Exception;

    void load(String positionId) throws Exception;

    boolean isReady() throws Exception;

    void show() throws Exception;
}
