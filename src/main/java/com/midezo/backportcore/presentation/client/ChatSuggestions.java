package com.midezo.backportcore.presentation.client;

import com.midezo.backportcore.BackportCore;
import com.midezo.backportcore.presentation.CommandSuggestionModel;
import com.midezo.backportcore.presentation.CommandUsageNetwork;
import com.midezo.backportcore.presentation.Presentation;
import com.midezo.backportcore.presentation.SuggestionLook;
import com.midezo.backportcore.presentation.option.ToggleOption;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelPipeline;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiChat;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.network.NetworkPlayerInfo;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.resources.I18n;
import net.minecraft.command.ICommand;
import net.minecraft.network.play.client.CPacketTabComplete;
import net.minecraft.network.play.server.SPacketTabComplete;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.client.ClientCommandHandler;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/**
 * Asks the server for command completions, shows them in a list above the chat box, and fills in what the player
 * picks. Plain chat text is completed locally with the names of the players online. A usage hint for the command being
 * typed comes from a client command directly, or is asked over the core's channel. Whether the list opens on its own
 * while typing is the command suggestions toggle.
 * <p>
 * It is turned off where Cleanroom shows its own list, two completers under one field being one too many.
 */
@SideOnly(Side.CLIENT)
public final class ChatSuggestions {

    /** How long the text must rest after a change before the server is asked about it. */
    static final int DEBOUNCE_MS = 80;

    /**
     * A reply is checked against the text it was asked about, so one that never comes cannot misfire - it stays in
     * flight doing nothing. Past this it is forgotten, so the next change may ask again.
     */
    private static final long TIMEOUT_MS = 3000L;

    private static final String SNIFFER = "backportcore:tab_complete";

    public static final ChatSuggestions INSTANCE = new ChatSuggestions();

    /** A request sent to the server, kept so the reply can be matched with it. */
    private static final class Asked {
        /** What was asked, so a reply can be checked against what is still wanted. */
        final String prefix;

        /** What the client's own commands completed it to. */
        @Nullable
        final String[] client;

        Asked(String prefix, @Nullable String[] client) {
            this.prefix = prefix;
            this.client = client;
        }
    }

    /** Reflected fields of the chat screen and its input box. */
    private static Field inputField;

    private static Field defaultText;

    private static Field lineScroll;

    private static boolean reflectionFailed;

    private ChatSuggestions() {}

    public static void init() {
        // Looked up as a resource rather than loaded, so checking for Cleanroom never loads or
        // initialises its class.
        if (ChatSuggestions.class.getClassLoader().getResource(CLEANROOM_LIST) != null) {
            BackportCore.LOGGER.info("Command suggestions: Cleanroom shows its own, so the backports' list stays off");
            return;
        }
        MinecraftForge.EVENT_BUS.register(INSTANCE);
        // Usage answers are passed to the client thread before they touch the map or the screen.
        CommandUsageNetwork.onAnswer(
                (name, usage) -> Minecraft.func_71410_x().func_152344_a(() -> INSTANCE.usageAnswered(name, usage)));
    }

    /** The Cleanroom class whose presence turns the whole feature off. */
    static final String CLEANROOM_LIST = "com/cleanroommc/client/chat/suggestion/SuggestionList.class";

    @Nullable
    private static ToggleOption option() {
        return Presentation.commandSuggestions();
    }

    // --- connecting: per-connection usages and the tab-complete sniffer ---

    /** Commands are per connection, so last server's usages must not be shown for this one's. */
    private final Map<String, String> usages = new HashMap<>();

    @SubscribeEvent
    public void onConnect(FMLNetworkEvent.ClientConnectedToServerEvent event) {
        // Cleared on the client thread - this event fires on the network thread.
        Minecraft.func_71410_x().func_152344_a(usages::clear);
        try {
            ChannelPipeline pipeline = event.getManager().channel().pipeline();
            // Added only once per pipeline, since a second handler under the same name would
            // throw. Added only where the game's packet handler exists, placed in front of it so
            // replies are seen before the game handles them.
            if (pipeline.get(SNIFFER) == null && pipeline.get("packet_handler") != null) {
                pipeline.addBefore("packet_handler", SNIFFER, new Sniffer());
            }
        } catch (RuntimeException e) {
            // Without the sniffer, completions from the server never arrive.
            BackportCore.LOGGER.warn(
                    "Command suggestions: could not watch the connection's tab-complete answers: {}",
                    e.toString()
            );
        }
    }

    @SubscribeEvent
    public void onDisconnect(FMLNetworkEvent.ClientDisconnectionFromServerEvent event) {
        CommandUsageNetwork.disconnected();
        Minecraft.func_71410_x().func_152344_a(() -> {
            usages.clear();
            // Replies to the old connection's requests will never come, so nothing may stay in
            // flight into the next one.
            inFlight.clear();
        });
    }

    /**
     * Watches tab-complete replies going by on Netty's thread and passes them on unchanged. A copy of the matches is
     * handed to the client thread, where everything that touches the GUI runs.
     */
    private static final class Sniffer extends ChannelInboundHandlerAdapter {

        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
            if (msg instanceof SPacketTabComplete) {
                String[] matches = ((SPacketTabComplete) msg).func_149630_c();
                // The copy is what crosses threads. A null list becomes empty, so the reply still
                // takes its request out of flight.
                String[] copy = matches == null ? new String[0] : matches.clone();
                Minecraft.func_71410_x().func_152344_a(() -> INSTANCE.answered(copy));
            }
            // The packet always goes on, so the game's own handling of the reply is untouched.
            super.channelRead(ctx, msg);
        }
    }

    // --- binding to the open chat screen and its input box ---

    @Nullable
    private GuiChat screen;

    @Nullable
    private GuiTextField field;

    /** The text the chat screen opened with, which does not count as an edit. */
    private String defaultInput = "";

    private String lastText = "";

    @SubscribeEvent
    public void onInit(GuiScreenEvent.InitGuiEvent.Post event) {
        if (event.getGui() instanceof GuiChat) {
            bind((GuiChat) event.getGui());
        }
    }

    private boolean bind(GuiChat gui) {
        GuiTextField f = inputOf(gui);
        if (f == null) {
            return false;
        }
        // A new input box under the same screen also rebinds, so every pointer here always belongs
        // to the box on screen.
        if (gui != screen || f != field) {
            reset();
            screen = gui;
            field = f;
            defaultInput = defaultTextOf(gui);
            lastText = f.func_146179_b();
            // The text the screen opened with is not an edit.
            hasEdits = false;
            textChanged();
            // textChanged counts opening text that differs from the default as an edit. This puts
            // it back, so the list never opens on its own for text the screen opened with.
            hasEdits = false;
        }
        return true;
    }

    private void reset() {
        screen = null;
        field = null;
        pending = null;
        wanted = null;
        list = null;
        preview = null;
        usage = null;
        usageName = null;
        applying = false;
        historyKey = false;
        showWhenReady = false;
    }

    private boolean active(GuiScreen gui) {
        if (option() == null || !(gui instanceof GuiChat)) {
            return false;
        }
        // Binds here too, in case the screen was never seen being initialised.
        if (gui != screen && !bind((GuiChat) gui)) {
            return false;
        }
        return field != null && Minecraft.func_71410_x().field_71439_g != null;
    }

    /** The chat screen's input box, found by reflection; a failure turns suggestions off for good. */
    @Nullable
    private static GuiTextField inputOf(GuiChat gui) {
        if (reflectionFailed) {
            return null;
        }
        try {
            if (inputField == null) {
                // Looked up once, all three together. After any failure no further lookup is
                // tried.
                inputField = ObfuscationReflectionHelper.findField(GuiChat.class, "field_146415_a");
                defaultText = ObfuscationReflectionHelper.findField(GuiChat.class, "field_146409_v");
                lineScroll = ObfuscationReflectionHelper.findField(GuiTextField.class, "field_146225_q");
            }
            return (GuiTextField) inputField.get(gui);
        } catch (Exception e) {
            reflectionFailed = true;
            BackportCore.LOGGER.warn(
                    "Command suggestions: GuiChat's input box not found, suggestions off: {}",
                    e.toString()
            );
            return null;
        }
    }

    private static String defaultTextOf(GuiChat gui) {
        try {
            Object v = defaultText.get(gui);
            return v instanceof String ? (String) v : "";
        } catch (Exception e) {
            return "";
        }
    }

    private static int scrollOf(GuiTextField f) {
        try {
            return lineScroll.getInt(f);
        } catch (Exception e) {
            return 0;
        }
    }

    // --- keys: seen before the chat screen handles them ---

    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onKey(GuiScreenEvent.KeyboardInputEvent.Pre event) {
        if (!active(event.getGui()) || !Keyboard.getEventKeyState()) {
            return;
        }
        // Cancelled only when the suggestions used the key, so the chat screen never acts on it as
        // well.
        if (key(Keyboard.getEventKey(), GuiScreen.func_146272_n())) {
            event.setCanceled(true);
        }
    }

    /** Returns whether the suggestions used the key; every other key passes through to the chat screen. */
    private boolean key(int key, boolean shift) {
        sync();
        if (list != null) {
            CommandSuggestionModel.Page page = list;
            switch (key) {
                case Keyboard.KEY_UP:
                    page.cycle(-1);
                    // Moving the highlight clears the accepted mark, so the next Tab takes the
                    // highlighted row instead of skipping past it.
                    page.accepted = false;
                    selected();
                    return true;
                case Keyboard.KEY_DOWN:
                    page.cycle(1);
                    page.accepted = false;
                    selected();
                    return true;
                case Keyboard.KEY_TAB:
                    // Once a suggestion has been accepted, Tab moves on to the next one (Shift+Tab to the previous)
                    // before accepting it.
                    if (page.accepted) {
                        page.cycle(shift ? -1 : 1);
                    }
                    accept();
                    return true;
                case Keyboard.KEY_ESCAPE:
                    hide();
                    return true;
                default:
                    break;
            }
        } else if (key == Keyboard.KEY_TAB) {
            // An explicit request: if nothing is ready yet, the list opens when the reply arrives.
            hasEdits = true;
            if (!show()) {
                // Waits for a reply only if one can come, from a prefix still due to be sent or a
                // request in flight. Otherwise Tab does nothing more.
                showWhenReady = wanted != null || !inFlight.isEmpty();
            }
            return true;
        }
        // Up and down recall chat history, and recalled text is not counted as an edit.
        historyKey = key == Keyboard.KEY_UP || key == Keyboard.KEY_DOWN;
        return false;
    }

    @SubscribeEvent
    public void onKeyPost(GuiScreenEvent.KeyboardInputEvent.Post event) {
        if (active(event.getGui())) {
            sync();
        }
        historyKey = false;
    }

    // --- the mouse: a press on the list must not become a click on the chat behind it ---

    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onMouse(GuiScreenEvent.MouseInputEvent.Pre event) {
        GuiScreen gui = event.getGui();
        if (!active(gui) || list == null) {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        // Converted from window pixels with the origin at the bottom to scaled GUI units from the
        // top, using the same scale as the chat screen.
        int x = Mouse.getEventX() * gui.field_146294_l / mc.field_71443_c;
        int y = gui.field_146295_m - Mouse.getEventY() * gui.field_146295_m / mc.field_71440_d - 1;
        CommandSuggestionModel.Page page = list;
        SuggestionLook look = Presentation.suggestionLook();
        int top = top(gui, page, look);
        // Uses the same bounds as drawList, from listX - 1 up to listX + listWidth, so the area
        // hit-tested is the area drawn.
        boolean inside = x >= listX - 1
                && x < listX + listWidth
                && y >= top
                && y < top + page.visible() * look.rowHeight;
        if (!inside) {
            return;
        }
        // The wheel scrolls the list.
        int wheel = Mouse.getEventDWheel();
        if (wheel != 0) {
            // Wheel up scrolls by +1, down by -1. Only the sign counts, not the size of the turn.
            page.scroll(wheel > 0 ? 1.0 : -1.0);
            event.setCanceled(true);
        } else if (Mouse.getEventButtonState() && Mouse.getEventButton() >= 0) {
            // Only presses pick a row.
            int row = (y - top) / look.rowHeight + page.offset();
            if (row >= 0 && row < page.suggestions.size()) {
                page.select(row);
                accept();
            }
            // The press is swallowed even between rows or past the last one, so it never reaches
            // the chat behind the list.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onMousePost(GuiScreenEvent.MouseInputEvent.Post event) {
        if (active(event.getGui())) {
            sync();
        }
    }

    // --- the text: inserted, replaced or taken back - watched rather than hooked, and all in one place ---

    /** Notices any change to the field's text, however it was made. */
    private void sync() {
        GuiTextField f = field;
        if (f == null) {
            return;
        }
        String text = f.func_146179_b();
        if (!text.equals(lastText)) {
            lastText = text;
            textChanged();
        }
    }

    /** What was typed changed, by whatever means: clears what no longer fits and queues what the new text needs. */
    private void textChanged() {
        GuiTextField f = field;
        if (f == null) {
            return;
        }
        String text = f.func_146179_b();
        // Recalled history and the screen's default text do not count as edits, so neither opens
        // the list on its own.
        hasEdits = !historyKey && !text.equals(defaultInput);
        // Applying a suggestion is not typing: it must not close the list it was accepted from.
        if (!applying) {
            preview = null;
            list = null;
        }
        usage = null;
        usageName = null;
        if (text.startsWith("/")) {
            String prefix = CommandSuggestionModel.requestFor(text, f.func_146198_h());
            // While a row is being accepted into an open list, the new text is not asked about, so
            // that list stays. Otherwise each change restarts the debounce and drops any local
            // suggestions still waiting.
            if (prefix != null && (list == null || !applying)) {
                pending = null;
                wanted = prefix;
                wantedAt = System.currentTimeMillis();
            }
        } else {
            wanted = null;
            // Plain text is completed locally. Clearing wanted makes a reply still in flight be
            // dropped when it comes.
            pending = CommandSuggestionModel.names(text, playerNames());
        }
    }

    private static List<String> playerNames() {
        List<String> names = new ArrayList<>();
        NetHandlerPlayClient connection = Minecraft.func_71410_x().func_147114_u();
        if (connection != null) {
            for (NetworkPlayerInfo info : connection.func_175106_d()) {
                names.add(info.func_178845_a().getName());
            }
        }
        return names;
    }

    // --- the debounce: one request up the wire after the typing stops, never one per key ---

    /**
     * Requests sent and not yet answered, oldest first - read and written on the client thread only. Only one is sent
     * at a time, since a reply does not say which request it answers.
     */
    private final Deque<Asked> inFlight = new ArrayDeque<>();

    /** When the unanswered request was sent, for giving up on it. */
    private long sentAt;

    private boolean applying, historyKey, showWhenReady, hasEdits;

    /** The prefix waiting to be asked about; a reply is used only if it answers this. */
    @Nullable
    private String wanted;

    /** When the prefix was wanted - the debounce restarts with every change. */
    private long wantedAt;

    /** Suggestions ready to be shown. */
    @Nullable
    private CommandSuggestionModel.Suggestions pending;

    private String preview, usage, usageName;

    private void pump() {
        long now = System.currentTimeMillis();
        // A request unanswered past the timeout is given up on, so the next one can be sent.
        if (!inFlight.isEmpty() && now - sentAt > TIMEOUT_MS) {
            // The whole queue is dropped. Since only one request is ever sent at a time, that is
            // the single stale one.
            inFlight.clear();
        }
        String prefix = wanted;
        // Nothing is sent while a request is unanswered or until the text has rested DEBOUNCE_MS.
        // For example, keys at 0, 50 and 100 ms send one request, at 180 ms or later.
        if (prefix == null || !inFlight.isEmpty() || now - wantedAt < DEBOUNCE_MS) {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71439_g == null || mc.func_147114_u() == null) {
            return;
        }
        // The client's own commands are completed first, so their matches can go with the server's reply.
        String[] client = null;
        try {
            ClientCommandHandler.instance.autoComplete(prefix);
            String[] latest = ClientCommandHandler.instance.latestAutoComplete;
            // Copied because the handler keeps its result in a field that the next completion
            // overwrites.
            client = latest == null ? null : latest.clone();
        } catch (RuntimeException e) {
            BackportCore.LOGGER.debug("Command suggestions: a client command's completion threw {}", e.toString());
        }
        // Aimed at the block being looked at, as Vanilla's request is.
        BlockPos target = null;
        if (mc.field_71476_x != null && mc.field_71476_x.field_72313_a == RayTraceResult.Type.BLOCK) {
            target = mc.field_71476_x.func_178782_a();
        }
        mc.func_147114_u().func_147297_a(new CPacketTabComplete(prefix, target, false));
        inFlight.add(new Asked(prefix, client));
        sentAt = now;
        sent++;
    }

    /** How many requests have been sent to the server. */
    public static int sent;

    /**
     * The reply, handed over to the client thread. It answers the oldest request in flight, and is used only if that
     * request is still the one wanted.
     */
    void answered(String[] matches) {
        // Taken out of flight even when it is then dropped, so pump can send the prefix wanted
        // now.
        Asked asked = inFlight.poll();
        if (asked == null || field == null || !asked.prefix.equals(wanted)) {
            return;
        }
        // Cleared so pump does not ask the same prefix again.
        wanted = null;
        // Built against the field's current text, with the cursor left where it is.
        pending = CommandSuggestionModel.fromCompletions(field.func_146179_b(), asked.prefix, asked.client, matches);
        ready();
    }

    // --- offering ---

    private void ready() {
        list = null;
        preview = null;
        updateUsage();
        ToggleOption auto = option();
        // Opens on its own only after an edit with the toggle on, or when Tab asked for it before
        // the reply came.
        if ((hasEdits && auto != null && auto.get()) || showWhenReady) {
            show();
        }
        showWhenReady = false;
    }

    /** Shows what is pending, if it offers anything; returns whether a list opened. */
    private boolean show() {
        CommandSuggestionModel.Suggestions s = pending;
        GuiChat gui = screen;
        GuiTextField f = field;
        if (s == null || s.isEmpty() || gui == null || f == null) {
            return false;
        }
        FontRenderer font = Minecraft.func_71410_x().field_71466_p;
        int w = 0;
        for (String t : s.texts) {
            w = Math.max(w, font.func_78256_a(t));
        }
        String text = f.func_146179_b();
        listWidth = w;
        // Kept inside the screen. For example, a 100-wide list starting at 280 on a 320-wide
        // screen moves to 220.
        listX = MathHelper.func_76125_a(xAt(text, s.start), 0, gui.field_146294_l - w);
        list = new CommandSuggestionModel.Page(s, text, Presentation.suggestionLook().rows);
        // The next draw treats the mouse as moved, so a row under it gets selected.
        lastMouseX = Integer.MIN_VALUE;
        selected();
        return true;
    }

    private int xAt(String text, int index) {
        GuiTextField f = field;
        int left = f == null ? 4 : f.field_146209_f;
        // A start past the end of the text falls back to the box's left edge. A negative start
        // measures as zero.
        if (index > text.length()) {
            return left;
        }
        return left + Minecraft.func_71410_x().field_71466_p.func_78256_a(text.substring(0, Math.max(0, index)));
    }

    private void hide() {
        list = null;
        preview = null;
    }

    /** The grey preview of what accepting the selected row would add to the text. */
    private void selected() {
        CommandSuggestionModel.Page page = list;
        GuiTextField f = field;
        if (page == null || f == null) {
            return;
        }
        preview = CommandSuggestionModel.previewSuffix(f.func_146179_b(), page.applied());
    }

    /** Writes the selected row into the field and puts the cursor after it. */
    private void accept() {
        CommandSuggestionModel.Page page = list;
        GuiTextField f = field;
        if (page == null || f == null) {
            return;
        }
        applying = true;
        // applying keeps the sync below from closing the list or asking about the new text.
        // accepted is set only afterwards, so the next Tab moves to another row.
        f.func_146180_a(page.applied());
        f.func_146190_e(page.suggestions.cursorAfter(page.selected()));
        sync();
        selected();
        applying = false;
        page.accepted = true;
    }

    // --- the usage hint: from a client command, or asked over the core's channel ---

    private int usageX;

    private void updateUsage() {
        GuiTextField f = field;
        if (f == null) {
            return;
        }
        String text = f.func_146179_b();
        String name = CommandSuggestionModel.commandName(text, f.func_146198_h());
        usageName = name;
        usage = null;
        if (name == null) {
            return;
        }
        // Lined up with the start of the word being typed.
        int cursor = Math.min(f.func_146198_h(), text.length());
        // Starts after the last space before the cursor. For "/give Bob" with the cursor at 9, the
        // space at 5 gives index 6. With no space, -1 + 1 gives 0.
        usageX = xAt(text, text.lastIndexOf(' ', Math.max(0, cursor - 1)) + 1);
        Minecraft mc = Minecraft.func_71410_x();
        // A client command gives its usage directly.
        ICommand client = ClientCommandHandler.instance.func_71555_a().get(name);
        if (client != null) {
            try {
                showUsage(name, client.func_71518_a(mc.field_71439_g));
            } catch (RuntimeException e) {
                BackportCore.LOGGER.debug("Command suggestions: client command {}'s usage threw {}", name, e.toString());
            }
            return;
        }
        if (usages.containsKey(name)) {
            // null marks a question already asked: not asked again until the connection ends.
            showUsage(name, usages.get(name));
        } else if (mc.func_147114_u() != null && CommandUsageNetwork.serverHasCore()) {
            // Marked before asking, so a command is asked about at most once per connection
            // however often it is typed.
            usages.put(name, null);
            CommandUsageNetwork.ask(name);
        }
    }

    /** What came back: kept regardless, so a command typed again needs no second trip. */
    private void usageAnswered(String name, String usage) {
        usages.put(name, usage);
        // Shown only if the hint is still for the command being typed. An answer that comes late
        // is just stored.
        if (name.equals(usageName)) {
            showUsage(name, usage);
        }
    }

    private void showUsage(String name, @Nullable String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        // A command's usage is sometimes a translation key.
        String text = I18n.func_188566_a(raw) ? I18n.func_135052_a(raw, new Object[0]) : raw;
        String args = CommandSuggestionModel.usageArguments(name, text);
        GuiChat gui = screen;
        if (args == null || gui == null) {
            return;
        }
        usage = TextFormatting.GRAY + args;
        // Kept on the screen.
        int w = Minecraft.func_71410_x().field_71466_p.func_78256_a(usage);
        // The upper bound is kept at least 0, so a hint wider than the screen starts at the left
        // edge.
        usageX = MathHelper.func_76125_a(usageX, 0, Math.max(0, gui.field_146294_l - w));
    }

    // --- drawing ---

    @SubscribeEvent
    public void onDrawPre(GuiScreenEvent.DrawScreenEvent.Pre event) {
        if (active(event.getGui())) {
            sync();
            pump();
        }
    }

    /** Drawn after the chat screen, raised in z so it sits over it. */
    @SubscribeEvent(priority = EventPriority.LOW)
    public void onDraw(GuiScreenEvent.DrawScreenEvent.Post event) {
        GuiScreen gui = event.getGui();
        if (!active(gui) || gui != screen) {
            return;
        }
        Minecraft mc = Minecraft.func_71410_x();
        FontRenderer font = mc.field_71466_p;
        SuggestionLook look = Presentation.suggestionLook();

        GlStateManager.func_179094_E();
        // Pushed to z 200 so the hint and list draw in front of the chat screen. The pop below
        // restores the matrix.
        GlStateManager.func_179109_b(0.0F, 0.0F, 200.0F);

        drawPreview(font, look);
        if (list != null) {
            drawList(gui, font, look, event.getMouseX(), event.getMouseY());
        } else if (usage != null) {
            int w = font.func_78256_a(usage);
            // Just above the input line.
            Gui.func_73734_a(
                    usageX - 1,
                    gui.field_146295_m - 14 - 13,
                    usageX + w + 1,
                    gui.field_146295_m - 2 - 13,
                    look.usageBackground
            );
            font.func_175063_a(usage, usageX, gui.field_146295_m - 14 - 13 + 2, look.usageText);
        }

        GlStateManager.func_179121_F();
        // Colour reset to white for everything drawn after this.
        GlStateManager.func_179131_c(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /** The grey ending, drawn only while the cursor is at the end of the text. */
    private void drawPreview(FontRenderer font, SuggestionLook look) {
        GuiTextField f = field;
        String p = preview;
        if (f == null || p == null || p.isEmpty()) {
            return;
        }
        String text = f.func_146179_b();
        // Shown only with the cursor at the end and room left in the box, since anything else
        // would draw the grey text where it cannot be added.
        if (f.func_146198_h() != text.length() || text.length() >= f.func_146208_g()) {
            return;
        }
        // Measured against the visible part of the text, since the box may be scrolled.
        int scroll = MathHelper.func_76125_a(scrollOf(f), 0, text.length());
        String visible = font.func_78269_a(text.substring(scroll), f.func_146200_o());
        int x = f.field_146209_f + font.func_78256_a(visible);
        font.func_175063_a(p, x, f.field_146210_g, look.preview);
    }

    // --- the list ---

    // The last mouse position, so only a moving mouse selects a row.
    private int lastMouseX = Integer.MIN_VALUE;

    private int lastMouseY = Integer.MIN_VALUE;

    /** Drawn and hit-tested against the same numbers, so a press is on what is seen. */
    private int listX, listWidth;

    private CommandSuggestionModel.Page list;

    private static int top(GuiScreen gui, CommandSuggestionModel.Page page, SuggestionLook look) {
        // The list's bottom sits 15 above the screen's bottom. For example, a height of 240 with 5
        // rows of 12 gives a top of 165.
        return gui.field_146295_m - 12 - 3 - page.visible() * look.rowHeight;
    }

    private void drawList(GuiScreen gui, FontRenderer font, SuggestionLook look, int mouseX, int mouseY) {
        CommandSuggestionModel.Page page = list;
        int n = page.visible();
        int left = listX - 1;
        int width = listWidth + 1;
        int top = top(gui, page, look);
        int height = n * look.rowHeight;
        boolean above = page.moreAbove();
        boolean below = page.moreBelow();
        // Only a mouse that has moved changes the selection, so a still pointer cannot undo the
        // arrow keys.
        boolean moved = mouseX != lastMouseX || mouseY != lastMouseY;
        if (moved) {
            lastMouseX = mouseX;
            lastMouseY = mouseY;
        }
        // Dotted edges mark rows scrolled out of view above or below.
        if (above || below) {
            // Edge lines are filled with the background first. The dots, on every other pixel, go
            // over them only on the side that has more rows.
            Gui.func_73734_a(left, top - 1, left + width, top, look.background);
            Gui.func_73734_a(left, top + height, left + width, top + height + 1, look.background);
            for (int x = 0; x < width; x += 2) {
                if (above) {
                    Gui.func_73734_a(left + x, top - 1, left + x + 1, top, look.scrollDots);
                }
                if (below) {
                    Gui.func_73734_a(left + x, top + height, left + x + 1, top + height + 1, look.scrollDots);
                }
            }
        }
        for (int row = 0; row < n; row++) {
            int index = row + page.offset();
            int y = top + look.rowHeight * row;
            Gui.func_73734_a(left, y, left + width, y + look.rowHeight, look.background);
            // Strict bounds, so a pointer on a border between two rows selects neither.
            if (moved && mouseX > left && mouseX < left + width && mouseY > y && mouseY < y + look.rowHeight) {
                page.select(index);
                // The preview follows the row under the mouse.
                selected();
            }
            font.func_175063_a(
                    page.suggestions.texts.get(index),
                    left + 1,
                    y + 2,
                    index == page.selected() ? look.selected : look.unselected
            );
        }
    }

    // --- the test door: the same actions the keys and the mouse make ---

    /** Feeds a key through the same handling a real key press gets on the open chat screen. */
    public boolean keyForTest(int key, boolean shift) {
        GuiScreen gui = Minecraft.func_71410_x().field_71462_r;
        if (!active(gui)) {
            return false;
        }
        // Does what the Pre and Post key events do together: handle the key, sync the text, then
        // clear historyKey.
        boolean taken = key(key, shift);
        sync();
        historyKey = false;
        return taken;
    }

    public List<String> shownForTest() {
        CommandSuggestionModel.Page page = list;
        return page == null ? new ArrayList<>() : new ArrayList<>(page.suggestions.texts);
    }

    @Nullable
    public String previewForTest() {
        return preview;
    }

    @Nullable
    public String usageForTest() {
        return usage;
    }
}
