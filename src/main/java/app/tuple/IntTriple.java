/*
 * Holds three mutable int fields with value equality: two instances are equal when the classes
 * match exactly and all three fields match. The hash code mixes the fields with the factor 31, so
 * (1, 2, 3) gives (1*31 + 2)*31 + 3 = 1026. Any setter changes the hash, so an instance changed
 * while stored as a hash key can no longer be found under its new value.
 */
package app.tuple;

public class IntTriple {
    public int first;
    public int second;
    public int third;
    public IntTriple(int first, int second, int third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public int getSecond() {
        return second;
    }

    public int getFirst() {
        return first;
    }

    public int getThird() {
        return third;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes means a subclass instance is never equal to a plain IntTriple.
        if (o == null || IntTriple.class != o.getClass()) return false;

        IntTriple intTriple = (IntTriple) o;

        if (first != intTriple.first) return false;
        if (second != intTriple.second) return false;
        return third == intTriple.third;
    }

    @Override
    public int hashCode() {
        // Overflow wraps silently, which is harmless for a hash.
        int result = first;
        result = 31 * result + second;
        result = 31 * result + third;
        return result;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public void setThird(int third) {
        this.third = third;
    }
}
