/*
 * Feeds a RecyclerView of contact cards for an about screen. Each AboutBean's id is returned as
 * its view type, and that type picks one of five card layouts and a matching holder.
 * onBindViewHolder then fills that holder from the same bean and wires taps to actions. Dialing
 * goes back through the AboutFirst fragment given to the constructor, while email, map and social
 * actions go through CommonUtils with the stored Context. Every bound card also passes through
 * setAnimation, whose lastPosition counter is shared by all five card types.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.common.CommonUtils;
import com.brileza.AboutFirst;
import com.pelvofen.AboutBean;
import com.lanretro.R;

import java.util.ArrayList;

public class AboutFirstAdapter extends RecyclerView.Adapter {

    /**
     * Used to look up strings, launch the email, map and social actions, start activities and load
     * the slide-in animation.
     */
    private Context context;

    /**
     * Held as passed in, not copied, so the adapter reads the caller's list directly on every bind
     * and count.
     */
    private ArrayList<AboutBean> dataSet;

    private AboutFirst fragment;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;

    /**
     * fragment receives the dial requests from the call card.
     */
    public AboutFirstAdapter(ArrayList<AboutBean> data, Context context, AboutFirst fragment) {
        this.dataSet = data;
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;

        // viewType is the bean id from getItemViewType: 0 call, 1 email, 2 address, 3 social, 4
        // description; any other id falls through every branch and returns a null holder.
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_about_us_call, parent, false);
            holder = new ViewCalling(view);

        } else if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_about_us_email, parent, false);
            holder = new ViewEmail(view);

        } else if (viewType == 2) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_about_us_address, parent, false);
            holder = new ViewAddress(view);

        } else if (viewType == 3) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_about_us_like, parent, false);
            holder = new ViewSocial(view);

        }
        else if (viewType == 4) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_about_us_description, parent, false);
            holder = new ViewDesc(view);

        }


        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolders, final int listPosition) {

        if (viewHolders instanceof ViewCalling) {
            ViewCalling viewHolder = (ViewCalling) viewHolders;

            viewHolder.txtMobileOne.setText(dataSet.get(listPosition).getMobileOne());
            viewHolder.txtMobileTwo.setText(dataSet.get(listPosition).getMobileTwo());

            // The icon dials the first number when it has more than three characters, otherwise
            // the second under the same test, otherwise nothing; e.g. a first number "123" and a
            // second "5551234" dials the second.
            viewHolder.imgCalling.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (dataSet.get(listPosition).getMobileOne().length() > 3) {
                        fragment.callToCustomer(dataSet.get(listPosition).getMobileOne());

                    } else if (dataSet.get(listPosition).getMobileTwo().length() > 3) {
                        fragment.callToCustomer(dataSet.get(listPosition).getMobileTwo());
                    }


                }
            });

            // Each number's own text view dials only that number, and does nothing when it has
            // three characters or fewer.
            viewHolder.txtMobileOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dataSet.get(listPosition).getMobileOne().length() > 3) {
                        fragment.callToCustomer(dataSet.get(listPosition).getMobileOne());

                    }

                }
            });

            viewHolder.txtMobileTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dataSet.get(listPosition).getMobileTwo().length() > 3) {
                        fragment.callToCustomer(dataSet.get(listPosition).getMobileTwo());

                    }

                }
            });

            // Run after binding so the filled card is what slides in; setAnimation decides whether
            // it plays.
            setAnimation(viewHolders.itemView, listPosition);
        } else if (viewHolders instanceof ViewEmail) {
            ViewEmail viewHolder = (ViewEmail) viewHolders;
            viewHolder.txtEmail.setText(dataSet.get(listPosition).getEmail());

            // The icon and the address text do the same thing: open an email draft to the bean's
            // address, passing the app_name_new_ string along with it.
            viewHolder.imgEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.composeEmail(dataSet.get(listPosition).getEmail(), context.getString(R.string.app_name_new_), context);


                }
            });

            viewHolder.txtEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.composeEmail(dataSet.get(listPosition).getEmail(), context.getString(R.string.app_name_new_), context);


                }
            });

            setAnimation(viewHolders.itemView, listPosition);
        } else if (viewHolders instanceof ViewAddress) {
            ViewAddress viewHolder = (ViewAddress) viewHolders;

            viewHolder.txtAddress.setText(dataSet.get(listPosition).getAddress());
            // Joins the trimmed city, a comma, the state, a space and the zip, e.g. city
            // "Springfield " with "IL" and "62701" gives "Springfield, IL 62701"; only the city is
            // trimmed.
            viewHolder.txtCityStateZip.setText(dataSet.get(listPosition).getCity().trim() + ", " + dataSet.get(listPosition).getState() + " " + dataSet.get(listPosition).getZipCode());
            viewHolder.txtCountry.setText(dataSet.get(listPosition).getCountry());

            // The map action takes no value from the bean.
            viewHolder.imgLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.openMap("", "", context);
                }
            });
            setAnimation(viewHolders.itemView, listPosition);
        } else if (viewHolders instanceof ViewSocial) {
            ViewSocial viewHolder = (ViewSocial) viewHolders;

            // The whole card and the Facebook icon both start the intent CommonUtils builds from
            // the bean's Facebook page.
            viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(CommonUtils.getOpenFacebookIntent(context, dataSet.get(listPosition).getFacebookPage()));
                }
            });

            viewHolder.imgFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(CommonUtils.getOpenFacebookIntent(context, dataSet.get(listPosition).getFacebookPage()));
                }
            });

            // The Twitter action reads nothing from the bean, only the Context.
            viewHolder.imgTwitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.openTwitter(context);
                }
            });


            setAnimation(viewHolders.itemView, listPosition);
        } else if (viewHolders instanceof ViewDesc) {
            // A description stored as the text "null", in any letter case, shows as "N/A"; any
            // other text is shown as is.
            if (dataSet.get(listPosition).getDescription().equalsIgnoreCase("null")) {
                ((ViewDesc) viewHolders).txtDesc.setText("N/A");
            } else {
                ((ViewDesc) viewHolders).txtDesc.setText(dataSet.get(listPosition).getDescription());
            }

            setAnimation(viewHolders.itemView, listPosition);
        }
    }

    /**
     * Slides a card in from the left only when its position passes every position animated so far,
     * e.g. after binding 0, 1 and 2, rebinding 1 skips the animation while binding 3 plays it and
     * sets lastPosition to 3.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {

            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemViewType(int position) {

        // The bean's id doubles as the view type, so each bean needs an id from 0 to 4 for
        // onCreateViewHolder to build a holder.
        return dataSet.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Holder for the call card; the two number views and the dial icon are looked up once here and
     * reused on every rebind.
     */
    public static class ViewCalling extends RecyclerView.ViewHolder {

        TextView txtMobileOne;
        TextView txtMobileTwo;
        ImageView imgCalling;

        public ViewCalling(View itemView) {
            super(itemView);
            imgCalling = itemView.findViewById(R.id.imgCalling);
            txtMobileOne = itemView.findViewById(R.id.txtMobileOne);
            txtMobileTwo = itemView.findViewById(R.id.txtMobileTwo);
        }
    }

    public static class ViewEmail extends RecyclerView.ViewHolder {

        TextView txtEmail;
        ImageView imgEmail;

        public ViewEmail(View itemView) {
            super(itemView);
            imgEmail = itemView.findViewById(R.id.imgEmail);
            txtEmail = itemView.findViewById(R.id.txtEmail);

        }
    }

    public static class ViewAddress extends RecyclerView.ViewHolder {

        TextView txtAddress;
        TextView txtCityStateZip;
        TextView txtCountry;
        ImageView imgLocation;

        public ViewAddress(View itemView) {
            super(itemView);
            imgLocation = itemView.findViewById(R.id.imgLocation);
            txtAddress = itemView.findViewById(R.id.txtAddress);
            txtCityStateZip = itemView.findViewById(R.id.txtCityStateZip);
            txtCountry = itemView.findViewById(R.id.txtCountry);

        }
    }

    /**
     * Holder for the social card; cardView is found by R.id.card_view and, like imgFacebook, opens
     * Facebook when tapped.
     */
    public static class ViewSocial extends RecyclerView.ViewHolder {

        ImageView imgFacebook;
        ImageView imgTwitter;
        CardView cardView;

        public ViewSocial(View itemView) {
            super(itemView);
            imgFacebook = itemView.findViewById(R.id.imgFacebook);
            imgTwitter = itemView.findViewById(R.id.imgTwitter);
            cardView = itemView.findViewById(R.id.card_view);


        }
    }

    public static class ViewDesc extends RecyclerView.ViewHolder {

        TextView txtDesc;

        public ViewDesc(View itemView) {
            super(itemView);
            txtDesc = itemView.findViewById(R.id.txtDesc);


        }
    }

}
