package com.velsalin.fireworklibrary.api;

import java.util.HashMap;

import nb.b_2;
import qb.c_2;
import qb.e_2;
import qb.f;
import qb.j_2;
import qb.o;
import qb.y_2;

/**
 * Web service for the play segments request and VAST event reports.
 */
public interface PixelWebService {

    /**
     * The segment payload goes as one prebuilt String under the key _json, with headers supplied
     * per call.
     */
    @e_2
    @o("play_segments")
    b_2<String> playSegments(@c_2("_json") String json, @j_2 HashMap<String, String> headers);

    @f
    b_2<String> reportVastEvent(@y_2 String url);

}
