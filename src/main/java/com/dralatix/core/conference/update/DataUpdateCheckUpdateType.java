package com.dralatix.core.conference.update;

public enum DataUpdateCheckUpdateType {
    none,   //No update required
    delta,  //Delta update required
    full    //Full update required
}
