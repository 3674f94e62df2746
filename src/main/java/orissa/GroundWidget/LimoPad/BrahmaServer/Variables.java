/*
 * Defines the known ResultCode values and a lookup that turns a code into display text.
 */
package orissa.GroundWidget.LimoPad.BrahmaServer;

public abstract class Variables {

    public abstract static class MethodResultBase {
        public abstract static class ResultCode {
            public static final Integer Success = (Integer) 999;
            public static final Integer ProviderNotfound = (Integer) (-1);
            public static final Integer GenericFailure = (Integer) (-999);

            /**
             * Maps 999, -1 and -999 to their text and returns "" for any other code. The switch
             * unboxes data, so a null argument throws NullPointerException.
             */
            public static String getType(Integer data) {
                String output = "";

                switch (data)
                {
                    case 999:
                        output = "Success";
                        break;
                    case -1:
                        output = "Provider not found";
                        break;
                    case -999:
                        output = "Generic Failure";
                        break;
                }

                return output;
            }
        }
    }
}
