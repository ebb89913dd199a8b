/*
 * When loaded, this class switches off tracking and ads for the whole process through static
 * flags, before any instance is created.
 */
package com.obbevel.common;

import android.os.Bundle;

import com.obbevel.common.tracking.ObbevelCBAndTrackActivity;

public abstract class ObbevelActivityNoAds extends ObbevelActivity 
{
  static
  {
    ObbevelCBAndTrackActivity.trackingEnabled = false;
    ObbevelCBAndTrackActivity.noAds = true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);  
  }

}
