// Stand-in for the IronSource (Unity LevelPlay) SDK (not served here): the configuration a start-up
// answers with; nothing of it is read here.
package com.unity3d.mediation;

public final class LevelPlayConfiguration {
}
