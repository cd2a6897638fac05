// Stand-in for com.urqa.rank.ErrorRank of the URQA crash reporter, which no registry serves.
package com.urqa.rank;

public enum ErrorRank {
    Critical
}
