/*
 * One leaderboard row: display name, rank and score, plus win, lose, draw and country values
 * parsed from a score tag of the form "w-l-d-c".
 */
package com.obvora.drcomputer.tool;

public class LeaderboardEntry{
    public LeaderboardEntry(){
        name = "";
        rank = 0;
        score = 0;
    }

    public int index = -1;

    public String name;
    public int rank;
    public int score;
    public int win, lose, draw, country;

    public String getname(){return name;}

    public void setData(String inname, String scoreTag, long score, int rank){
        name = inname;
        this.rank = rank;

        index = -1;

        // The raw long score is narrowed to int, so values outside the int range wrap.
        this.score = (int)score;

        // Counts are zeroed first, so a missing tag leaves all four at zero; a tag such as "12-3"
        // sets win and lose, and the missing third token then stops parsing.
        win = 0; lose = 0; draw = 0; country = 0;
        if(scoreTag != null){
            try{
                String [] tokens = scoreTag.split("-");
                win = Integer.parseInt(tokens[0]);
                lose = Integer.parseInt(tokens[1]);
                draw = Integer.parseInt(tokens[2]);
                country = Integer.parseInt(tokens[3]);
            }
            catch(Exception e){

            }
        }
    }

    /**
     * Changes only the name; rank, score and counts keep their values.
     */
    public void setData(String inname){
        name = inname;
    }
}
