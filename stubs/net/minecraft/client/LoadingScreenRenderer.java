// Stand-in for net.minecraft.client.LoadingScreenRenderer (net.minecraft): the loading progress texts; draws nothing.
package net.minecraft.client;

public class LoadingScreenRenderer {
    private final Minecraft field_73725_b;
    private String field_73727_a = "";
    private String field_73726_c = "";
    private int progress;

    public LoadingScreenRenderer(Minecraft mc) {
        this.field_73725_b = mc;
    }

    public void func_73721_b(String message) {
        this.field_73726_c = message;
        this.func_73719_c("");
    }

    public void func_73720_a(String message) {
        this.field_73726_c = message;
        this.func_73719_c("Working...");
    }

    /** displayLoadingString: the stage's text, then a frame. */
    public void func_73719_c(String message) {
        this.field_73727_a = message;
        this.func_73718_a(-1);
    }

    public void func_73718_a(int progress) {
        // Only stores the value here, while the real method redraws the loading screen and its
        // progress bar.
        this.progress = progress;
    }

    public String title() {
        return this.field_73726_c;
    }
}
