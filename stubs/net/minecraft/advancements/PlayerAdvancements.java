// Stand-in for net.minecraft.advancements.PlayerAdvancements (net.minecraft): one player's advancement progress, listening to the triggers.
package net.minecraft.advancements;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

public class PlayerAdvancements {
    private final MinecraftServer server;
    private EntityPlayerMP player;
    /**
     * Progress lives only in memory in this stub; vanilla loads it from the player's advancement
     * file and saves it back there.
     */
    private final Map<Advancement, AdvancementProgress> progress = new HashMap<>();
    private final Set<Advancement> done = new HashSet<>();

    public PlayerAdvancements(MinecraftServer server, EntityPlayerMP player) {
        this.server = server;
        this.player = player;
    }

    public EntityPlayerMP player() {
        return player;
    }

    /** dispose: stops listening. */
    public void func_192745_a() {
        for (ICriterionTrigger<?> trigger : CriteriaTriggers.func_192120_a()) {
            trigger.func_192167_a(this);
        }
    }

    /** reload: drops the listeners and registers again for every advancement's open criteria. */
    public void func_193766_b() {
        func_192745_a();
        for (Advancement advancement : server.func_191949_aK().func_192780_b()) {
            AdvancementProgress p = func_192747_a(advancement);
            if (!p.func_192105_a()) {
                register(advancement, p);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void register(Advancement advancement, AdvancementProgress p) {
        for (Map.Entry<String, Criterion> e : advancement.func_192073_f().entrySet()) {
            if (p.isObtained(e.getKey())) {
                continue;
            }
            ICriterionInstance instance = e.getValue().func_192143_a();
            if (instance == null) {
                continue;
            }
            ICriterionTrigger trigger = CriteriaTriggers.func_192119_a(instance.func_192244_a());
            if (trigger != null) {
                trigger.func_192165_a(this, new ICriterionTrigger.Listener(instance, advancement, e.getKey()));
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void unregister(Advancement advancement, String name) {
        Criterion criterion = advancement.func_192073_f().get(name);
        ICriterionInstance instance = criterion == null ? null : criterion.func_192143_a();
        if (instance == null) {
            return;
        }
        ICriterionTrigger trigger = CriteriaTriggers.func_192119_a(instance.func_192244_a());
        if (trigger != null) {
            trigger.func_192164_b(this, new ICriterionTrigger.Listener(instance, advancement, name));
        }
    }

    /** getProgress, kept up to date with the advancement's criteria. */
    public AdvancementProgress func_192747_a(Advancement advancement) {
        AdvancementProgress p = progress.computeIfAbsent(advancement, a -> new AdvancementProgress());
        p.func_192099_a(advancement.func_192073_f(), advancement.func_192074_h());
        return p;
    }

    /** grantCriterion: whether it was newly obtained; completing the advancement is remembered. */
    public boolean func_192750_a(Advancement advancement, String criterion) {
        AdvancementProgress p = func_192747_a(advancement);
        boolean wasDone = p.func_192105_a();
        if (!p.func_192109_a(criterion)) {
            return false;
        }
        unregister(advancement, criterion);
        // Completion is only recorded in the set here; vanilla also applies the advancement's
        // rewards and may announce it in chat.
        if (!wasDone && p.func_192105_a()) {
            done.add(advancement);
        }
        return true;
    }
}
