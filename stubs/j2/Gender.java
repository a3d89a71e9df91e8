// Stand-in for the ads SDK's user gender.
package j2;

public enum Gender {
    UNKNOWN, MALE, FEMALE
}
