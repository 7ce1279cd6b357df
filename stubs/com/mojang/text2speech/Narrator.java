// Stand-in for com.mojang.text2speech.Narrator (text2speech): a narrator that speaks nothing; remembers the last text.
package com.mojang.text2speech;

public interface Narrator {
    void say(String text);

    void clear();

    boolean active();

    static Narrator getNarrator() {
        return new Narrator() {
            private String last;

            @Override
            public void say(String text) {
                this.last = text;
            }

            @Override
            public void clear() {
                this.last = null;
            }

            @Override
            public boolean active() {
                // Always inactive here; text2speech gives an active platform narrator where
                // supported.
                return false;
            }

            @Override
            public String toString() {
                return "Narrator[" + this.last + "]";
            }
        };
    }
}
