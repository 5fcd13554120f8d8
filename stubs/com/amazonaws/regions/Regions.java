// Stand-in for the AWS SDK's com.amazonaws.regions.Regions, reduced to the region this project
// names. Not the AWS SDK's code.
package com.amazonaws.regions;

public enum Regions {
    US_EAST_1
}
