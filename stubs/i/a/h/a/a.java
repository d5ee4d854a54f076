// Stand-in for the string decrypter that Kloxc's package check calls. It decodes nothing: the
// hidden string stays hidden, a(text) returns null, and so the check that follows in Kloxc stays
// in force and stops the start there.
package i.a.h.a;

public class a {
    private String key;

    public void b(String key) {
        this.key = key;
    }

    public String a(String text) {
        return null;
    }
}
