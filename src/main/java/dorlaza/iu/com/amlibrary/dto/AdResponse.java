/*
 * Holds the ads and instructions returned together in one response. Both lists are public, are
 * replaced wholesale by the setters, and stay null until assigned.
 */
package dorlaza.iu.com.amlibrary.dto;

import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.instructions.Instruction;

import java.util.List;

public class AdResponse {

    public List<Ad> ads;
    public List<Instruction> instructions;

    public List<Ad> getAds() {
        return ads;
    }

    public List<Instruction> getInstructions() {
        return instructions;
    }

    public void setAds(List<Ad> ads) {
        this.ads = ads;
    }

    public void setInstructions(List<Instruction> instructions) {
        this.instructions = instructions;
    }
}
