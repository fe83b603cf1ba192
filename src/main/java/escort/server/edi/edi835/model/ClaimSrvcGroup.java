/*
 * Serializes one claim service group into EDI text, writing its child records in a fixed order:
 * one LX segment per header, then optional TS3 and TS2 segments, then each claim. For LX, TS3 and
 * TS2 this class writes the segment tag and a field delimiter, then hands the same writer and
 * delimiters to the child, which writes the elements after the tag. Claims get the writer with no
 * tag written first. Setters return the instance, so a group can be built by chained calls.
 */
package escort.server.edi.edi835.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.List;

import org.milyn.edisax.model.internal.Delimiters;
import org.milyn.smooks.edi.EDIWritable;

public class ClaimSrvcGroup implements Serializable, EDIWritable {

    private static final long serialVersionUID = 1L;

    private List<ClaimSrvcGrpHeader> claimSrvcGrpHeader;

    private ProviderSummary providerSummary;

    private ProviderSupplementSummary providerSupplementSummary;

    private List<Claim> claim;


    @Override
    public void write(Writer nodeWriter, Delimiters delimiters)
            throws IOException {
    	//LX segment
    	if(claimSrvcGrpHeader != null){
			if(!claimSrvcGrpHeader.isEmpty()){
				// Each header becomes its own LX segment, in list order; a null or empty list
				// writes no LX at all.
				for(ClaimSrvcGrpHeader claimSrvcGrpHeaderInst : claimSrvcGrpHeader){
					nodeWriter.write("LX");
			    	nodeWriter.write(delimiters.getField());
					claimSrvcGrpHeaderInst.write(nodeWriter, delimiters);
				}
			}
		}
		//TS3 segment
		if(providerSummary != null){
			nodeWriter.write("TS3");
	    	nodeWriter.write(delimiters.getField());
			providerSummary.write(nodeWriter, delimiters);
		}
		//TS2 segment
		if(providerSupplementSummary != null){
			nodeWriter.write("TS2");
	    	nodeWriter.write(delimiters.getField());
			providerSupplementSummary.write(nodeWriter, delimiters);
		}
		//claims write their own segments
		if(claim != null){
			if(!claim.isEmpty()){
				for(Claim claimInst : claim){
					// No tag is written before a claim, so each Claim write call has to emit its
					// own segment tags.
					claimInst.write(nodeWriter, delimiters);			
				}
			}
		}
    }

    public List<ClaimSrvcGrpHeader> getClaimSrvcGrpHeader() {
        return this.claimSrvcGrpHeader;
    }

    /**
     * The list is stored by reference, not copied, so any later change the caller makes to it
     * shows up in the next write.
     */
    public ClaimSrvcGroup setClaimSrvcGrpHeader(List<ClaimSrvcGrpHeader> claimSrvcGrpHeader) {
        this.claimSrvcGrpHeader = claimSrvcGrpHeader;
        return this;
    }

    public ProviderSummary getProviderSummary() {
        return this.providerSummary;
    }

    public ClaimSrvcGroup setProviderSummary(ProviderSummary providerSummary) {
        this.providerSummary = providerSummary;
        return this;
    }

    public ProviderSupplementSummary getProviderSupplementSummary() {
        return this.providerSupplementSummary;
    }

    public ClaimSrvcGroup setProviderSupplementSummary(ProviderSupplementSummary providerSupplementSummary) {
        this.providerSupplementSummary = providerSupplementSummary;
        return this;
    }

    public List<Claim> getClaim() {
        return this.claim;
    }

    public ClaimSrvcGroup setClaim(List<Claim> claim) {
        this.claim = claim;
        return this;
    }
}
