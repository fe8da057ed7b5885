// Stand-in for firebase-jobdispatcher (not served): the tag and extras of a job.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public interface JobParameters {
    String getTag();

    Bundle getExtras();
}
