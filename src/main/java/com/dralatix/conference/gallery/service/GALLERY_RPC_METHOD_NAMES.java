package com.dralatix.conference.gallery.service;

public enum GALLERY_RPC_METHOD_NAMES {

    // rpc methods names
    contributePhoto,
    flagContent;
}
