package bt.udp.mantra.mfs100regdvcsample.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The PidOptions document sent to the RD service: {@code <PidOptions ver="..."><Opts .../></PidOptions>}.
 */
@Root(name = "PidOptions")
public class PidOptions {
    @Attribute(name = "ver", required = false)
    public String ver;

    @Element(name = "Opts", required = false)
    public Opts Opts;
}
