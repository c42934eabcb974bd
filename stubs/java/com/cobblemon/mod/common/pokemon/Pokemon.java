// Stand-in for Cobblemon: one individual Pokémon with its species, level, stats and looks.
package com.cobblemon.mod.common.pokemon;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class Pokemon {
    public static final List<String> STATS = List.of("hp", "attack", "defence", "special_attack", "special_defence", "speed");
    public static final List<String> NATURES = List.of(("hardy lonely brave adamant naughty bold docile relaxed impish"
            + " lax timid hasty serious jolly naive modest mild quiet bashful rash calm gentle sassy careful quirky").split(" "));
    private static final Random RANDOM = new Random();

    private Species species;
    private String form = "normal";
    private boolean shiny;
    private String nickname;
    private int level = 1;
    private String ability = "";
    private String nature = NATURES.get(RANDOM.nextInt(NATURES.size()));
    private Gender gender;
    private int friendship = 50;
    private String caughtBall = "cobblemon:poke_ball";
    private String heldItem = "minecraft:air";
    private final Map<String, Integer> ivs = new LinkedHashMap<>();
    private final Map<String, Integer> evs = new LinkedHashMap<>();
    private List<String> moves = new ArrayList<>();
    private String teraType;
    private int dmaxLevel;
    private boolean gmaxFactor;
    private final Set<String> forcedAspects = new HashSet<>();

    public Pokemon(Species species) {
        for (String stat : STATS) {
            ivs.put(stat, RANDOM.nextInt(32));
            evs.put(stat, 0);
        }
        setSpecies(species);
    }

    /** A new species rolls the gender from its ratio and takes its primary type as tera type. */
    public void setSpecies(Species species) {
        this.species = Objects.requireNonNull(species, "species");
        float male = species.getMaleRatio();
        gender = male < 0 ? Gender.GENDERLESS : RANDOM.nextFloat() < male ? Gender.MALE : Gender.FEMALE;
        teraType = species.getPrimaryType().getName();
    }

    public Species getSpecies() { return species; }
    public String getForm() { return form; }
    public void setForm(String form) { this.form = form; }
    public boolean getShiny() { return shiny; }
    public void setShiny(boolean shiny) { this.shiny = shiny; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public int getLevel() { return level; }
    public String getAbility() { return ability; }
    public void setAbility(String ability) { this.ability = ability; }
    public String getNature() { return nature; }
    public void setNature(String nature) { this.nature = nature; }
    public Gender getGender() { return gender; }
    public int getFriendship() { return friendship; }
    public String getCaughtBall() { return caughtBall; }
    public void setCaughtBall(String caughtBall) { this.caughtBall = caughtBall; }
    public String getHeldItem() { return heldItem; }
    public void setHeldItem(String heldItem) { this.heldItem = heldItem; }
    public Map<String, Integer> getIvs() { return Collections.unmodifiableMap(ivs); }
    public Map<String, Integer> getEvs() { return Collections.unmodifiableMap(evs); }
    public List<String> getMoves() { return List.copyOf(moves); }
    public void setMoves(List<String> moves) { this.moves = new ArrayList<>(moves); }
    public String getTeraType() { return teraType; }
    public void setTeraType(String teraType) { this.teraType = teraType; }
    public int getDmaxLevel() { return dmaxLevel; }
    public void setDmaxLevel(int dmaxLevel) { this.dmaxLevel = dmaxLevel; }
    public boolean getGmaxFactor() { return gmaxFactor; }
    public void setGmaxFactor(boolean gmaxFactor) { this.gmaxFactor = gmaxFactor; }

    public void setLevel(int level) {
        if (level < 1 || level > 100) throw new IllegalArgumentException("Level out of range: " + level);
        this.level = level;
    }

    /** A genderless species stays genderless, and a gendered one cannot become genderless. */
    public void setGender(Gender gender) {
        if ((gender == Gender.GENDERLESS) == (species.getMaleRatio() < 0)) this.gender = gender;
    }

    public void setFriendship(int friendship) { this.friendship = Math.max(0, Math.min(255, friendship)); }

    public void setIv(String stat, int value) { setStat(ivs, stat, value, 31); }

    /** EVs stay within 252 per stat and 510 in total. */
    public void setEv(String stat, int value) {
        int others = evs.values().stream().mapToInt(Integer::intValue).sum() - evs.getOrDefault(stat, 0);
        setStat(evs, stat, Math.min(value, 510 - others), 252);
    }

    private static void setStat(Map<String, Integer> map, String stat, int value, int max) {
        if (!STATS.contains(stat)) throw new IllegalArgumentException("Unknown stat: " + stat);
        map.put(stat, Math.max(0, Math.min(max, value)));
    }

    /** The forced aspects plus those that follow from the Pokémon itself. */
    public Set<String> getAspects() {
        Set<String> aspects = new HashSet<>(forcedAspects);
        if (shiny) aspects.add("shiny");
        if (gender != Gender.GENDERLESS) aspects.add(gender.name().toLowerCase(Locale.ROOT));
        if (gmaxFactor) aspects.add("gmax");
        return aspects;
    }

    public void addForcedAspects(Collection<String> aspects) { forcedAspects.addAll(aspects); }

    public MutableComponent getDisplayName() {
        return Component.literal(nickname != null ? nickname : species.getName());
    }

    @Override
    public String toString() {
        return species.getName() + (nickname != null ? " \"" + nickname + "\"" : "") + " Lv." + level
                + (shiny ? " shiny" : "") + " " + gender.name().toLowerCase(Locale.ROOT) + " " + nature + " ivs=" + ivs.values()
                + (moves.isEmpty() ? "" : " moves=" + moves) + " aspects=" + getAspects();
    }
}
