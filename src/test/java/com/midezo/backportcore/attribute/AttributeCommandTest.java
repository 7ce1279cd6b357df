/*
 * Drives /attribute on the player's max health, both as the player through InGame.as, which
 * returns a list of messages, and from the console through InGame.console, which returns one
 * message. It sets the base to 30, adds a 0.5 add_multiplied_base modifier, is refused a second
 * modifier under the same name, then removes it and resets the base. The finally block undoes the
 * changes whatever failed.
 */
package com.midezo.backportcore.attribute;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.midezo.backportcore.InGame;

import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.player.EntityPlayerMP;

/** /attribute reads and changes a base value and modifiers; unknown attributes and doubled modifiers are refused. */
class AttributeCommandTest {

    @Test
    void baseAndModifiersChangeTheValue() throws Throwable {
        InGame.run(getClass(), "attribute");
    }

    static void attribute() throws Exception {
        EntityPlayerMP player = InGame.player();
        // Held so the computed value can be checked directly, not only through the messages.
        IAttributeInstance health = player.func_110148_a(SharedMonsterAttributes.field_111267_a);
        try {
            InGame.as(player, "attribute @s minecraft:generic.max_health base set 30");
            assertEquals(Arrays.asList("Added modifier attrtest to attribute Max Health for entity Tester"),
                    InGame.as(player, "attribute @s minecraft:generic.max_health modifier add attrtest 0.5 add_multiplied_base"));
            // Worked through: 30 + 30 × 0.5 = 45, because add_multiplied_base adds a share of the
            // base value.
            assertEquals(45.0, health.func_111126_e());
            assertEquals("Value of attribute Max Health for entity Tester is 45.0",
                    InGame.console("attribute Tester generic.max_health get"));
            // The name alone identifies the modifier, so a different amount and operation are
            // still refused as a duplicate.
            assertEquals("Modifier attrtest is already present on attribute Max Health for entity Tester",
                    InGame.console("attribute Tester generic.max_health modifier add attrtest 1 add_value"));
            InGame.console("attribute Tester generic.max_health modifier remove attrtest");
            assertEquals("Base value for attribute Max Health for entity Tester reset to default 20.0",
                    InGame.console("attribute Tester generic.max_health base reset"));
            assertEquals(20.0, health.func_111126_e());
            // An attribute id the entity lacks produces a message, not an exception.
            assertEquals("Entity Tester has no attribute minecraft:nope", InGame.console("attribute Tester minecraft:nope get"));
        } finally {
            // Removes the modifier by the UUID AttributeCommand.uuid gives for its name and puts
            // the base back to 20, so later tests see default health even if an assertion stopped
            // midway.
            health.func_188479_b(AttributeCommand.uuid("attrtest"));
            health.func_111128_a(20.0);
        }
    }
}
