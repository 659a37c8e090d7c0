// Stand-in for DroidParts' org.droidparts.contract.Injectable, which earlier DroidParts releases had and 2.9.6 (the
// version this build uses) lacks: a class that DroidParts' Injector fills, told before its injection.
package org.droidparts.contract;

public interface Injectable {

    void onPreInject();
}
