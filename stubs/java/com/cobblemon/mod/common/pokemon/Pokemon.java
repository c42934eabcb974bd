// Stand-in for Cobblemon: one individual Pokémon with its species, level, nature and looks.
package com.cobblemon.mod.common.pokemon;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class Pokemon {
    public static final List<String> NATURES = List.of(("hardy lonely brave adamant naughty bold docile relaxed impish"
            + " lax timid hasty serious jolly naive modest mild quiet bashful rash calm gentle sassy careful quirky")
            .split(" "));
    private static final Random RANDOM = new Random();

    private final Set<String> forcedAspects = new HashSet<>();
    private Species species;
    private Gender gender;
    private String nickname;
    private String nature = NATURES.get(RANDOM.nextInt(NATURES.size()));
    private int level = 1;
    private boolean shiny;

    public Pokemon(Species species) {
        setSpecies(species);
    }

    public Species getSpecies() {
        return species;
    }

    /** A new species rolls the gender from its male ratio. */
    public void setSpecies(Species species) {
        this.species = species;
        float male = species.maleRatio();
        gender = male < 0 ? Gender.GENDERLESS : RANDOM.nextFloat() < male ? Gender.MALE : Gender.FEMALE;
    }

    /** A genderless species stays genderless, and a gendered one cannot become genderless. */
    public void setGender(Gender gender) {
        if ((gender == Gender.GENDERLESS) == (species.maleRatio() < 0)) {
            this.gender = gender;
        }
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNature() {
        return nature;
    }

    public void setNature(String nature) {
        this.nature = nature;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Stores any value as given, whereas Cobblemon clamps the level to between 1 and its
     * configured maximum.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    public boolean getShiny() {
        return shiny;
    }

    public void setShiny(boolean shiny) {
        this.shiny = shiny;
    }

    /** The forced aspects plus those that follow from the Pokémon itself. */
    public Set<String> getAspects() {
        Set<String> aspects = new HashSet<>(forcedAspects);
        if (shiny) {
            aspects.add("shiny");
        }
        if (gender != Gender.GENDERLESS) {
            aspects.add(gender.name().toLowerCase(Locale.ROOT));
        }
        return aspects;
    }

    public void addForcedAspects(Collection<String> aspects) {
        forcedAspects.addAll(aspects);
    }

    public MutableComponent getDisplayName() {
        return Component.literal(nickname != null ? nickname : species.getName());
    }
}
