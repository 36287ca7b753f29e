// Declares android.os.Bundle for aidl, which has no framework.aidl on this machine.
package android.os;

parcelable Bundle;
